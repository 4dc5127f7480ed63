/*
 * A RelativeLayout that paints a fixed white rounded rectangle in its own onDraw. Because a
 * ViewGroup draws its children after onDraw, the rectangle sits beneath any child views.
 */
package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.graphics.AvoidXfermode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExtendedYoutubeView extends RelativeLayout {
    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The rectangle spans pixels 100 to 180 across and 100 to 300 down, so it is 80 by 200
        // pixels with 10px corner radii, whatever the view size.
        int x=100;

        int y=100;

        Paint thePaint = new Paint();
        thePaint.setColor(Color.WHITE);
        RectF rectnagle1 = new RectF(x,y,180,300);
        canvas.drawRoundRect(rectnagle1, 10, 10, thePaint);
    }

    public ExtendedYoutubeView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default, so every constructor clears that flag; without it the
        // rectangle is never painted.
        setWillNotDraw(false);
    }

    public ExtendedYoutubeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public ExtendedYoutubeView(Context context, AvoidXfermode.Mode mode) {
        super(context);
        setWillNotDraw(false);
    }

}
