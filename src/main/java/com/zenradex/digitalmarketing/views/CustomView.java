package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the app's custom buttons. It remembers the background colour the button had while it was
 * enabled (beforeBackground), greys it while disabled and restores it when enabled again;
 * isLastTouch tells whether the last touch was released on the view.
 */
public class CustomView extends RelativeLayout {

    private static final int DISABLED_BACKGROUND_COLOR = Color.parseColor("#E2E2E2");

    /**
     * Stays 0, which is transparent, until a subclass sets it; enabling before then clears the
     * background.
     */
    int beforeBackground;
    boolean isLastTouch = false;

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Always a plain colour: a drawable background is replaced, on enabling too.
        setBackgroundColor(enabled ? beforeBackground : DISABLED_BACKGROUND_COLOR);
        invalidate();
    }
}
