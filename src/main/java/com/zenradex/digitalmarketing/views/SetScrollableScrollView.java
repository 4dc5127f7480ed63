/*
 * ScrollView whose scrolling can be turned off at runtime with setEnableScrolling. While it is
 * off, the view neither intercepts touches from its children nor handles them itself, so both
 * overrides return false.
 */
package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SetScrollableScrollView extends ScrollView {

    /**
     * Starts as true, so the view scrolls like a plain ScrollView until scrolling is turned off.
     */
    private boolean enableScrolling = true;

    public SetScrollableScrollView(Context context) {
        super(context);
    }

    public SetScrollableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SetScrollableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isEnableScrolling() {
        return enableScrolling;
    }

    public void setEnableScrolling(boolean enableScrolling) {
        this.enableScrolling = enableScrolling;
    }

    /**
     * Returning false while scrolling is off lets the children receive the whole gesture instead
     * of the scroll view taking it over.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isEnableScrolling())
            return super.onInterceptTouchEvent(ev);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This forwards to super.onTouchEvent only while scrolling is enabled, so the base class's
        // own touch handling runs then.
        if (isEnableScrolling())
            return super.onTouchEvent(ev);
        else
            return false;
    }

}
