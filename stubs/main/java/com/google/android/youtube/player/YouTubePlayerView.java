// Stand-in for the YouTube Android player API's view (a renderer, not rebuilt): an empty frame.
package com.google.android.youtube.player;

import android.content.Context;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout {

    public YouTubePlayerView(Context context) {
        super(context);
    }
}
