package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A tile of the lesson and group grids: as tall as it is wide, or half as tall after
 * setHalfHeight().
 */
public class SquareRelativeLayout extends RelativeLayout {

    private boolean halfHeight = false;

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One-way: nothing here turns the tile back to square.
     */
    public void setHalfHeight() {
        halfHeight = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height comes from width alone and the given height is ignored: 300 px wide gives 300, or
        // 150 when halved, and 301 also gives 150.
        int height = halfHeight ? width / 2 : width;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
