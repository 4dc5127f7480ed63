/*
 * Draws a 270-degree stroked arc and, while spinning, turns it 12 degrees each frame by redrawing
 * from onDraw. spin() makes the view visible and starts the draw loop. stopSpinning() clears the
 * flag and hides the view, so the next onDraw, if any, draws nothing and schedules no more frames.
 */
package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenradex.digitalmarketing.R;

/**
 * A spinning arc shown while more posts or a text page's image load: spin() starts it,
 * stopSpinning() stops and hides it.
 */
public class ListFooterLoadingProgress extends View {

    private static final int DEGREES_PER_FRAME = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning = false;
    /**
     * The arc's start angle in degrees, kept between 0 and 359 (348 + 12 wraps to 0), so a full
     * turn takes 30 frames.
     */
    private int angle = 0;

    public ListFooterLoadingProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListFooterLoadingProgress);
        paint.setColor(a.getColor(R.styleable.ListFooterLoadingProgress_matProg_barColor, Color.GRAY));
        // The stroke width in pixels, 4 when the attribute is missing.
        paint.setStrokeWidth(a.getDimension(R.styleable.ListFooterLoadingProgress_matProg_barWidth, 4));
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
    }

    public void spin() {
        spinning = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!spinning)
            return;
        // Insetting by the stroke width keeps the stroke, which is centred on the oval's edge,
        // inside the view's bounds.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270, false, paint);
        angle = (angle + DEGREES_PER_FRAME) % 360;
        // Asks for the next frame at the display's next animation tick, so the loop keeps running
        // while spinning stays true.
        postInvalidateOnAnimation();
    }
}
