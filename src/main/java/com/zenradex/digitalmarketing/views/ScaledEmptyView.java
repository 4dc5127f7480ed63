package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An empty place of the image drag quiz: given an answer's bitmap, it takes that image's size
 * (keeping its aspect ratio) so places and answers line up.
 */
public class ScaledEmptyView extends ImageView {

    public ScaledEmptyView(Context context) {
        super(context);
        // Height follows the bitmap's aspect ratio; without a bitmap the view has no intrinsic
        // size.
        setAdjustViewBounds(true);
    }

    public ScaledEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }
}
