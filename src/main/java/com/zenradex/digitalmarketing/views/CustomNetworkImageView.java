package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image of a text page, loaded from the server by parser/textversion/VTParser; it keeps the
 * image's aspect ratio within the width it is given.
 */
public class CustomNetworkImageView extends ImageView {

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the height follow the bitmap's aspect ratio when the width is fixed.
        setAdjustViewBounds(true);
    }
}
