package com.zenradex.digitalmarketing.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its listener when the soft keyboard shows or hides, judged from the
 * layout's height: a drop of more than a quarter means the keyboard took the room.
 */
public class KeyboardLinearLayout extends LinearLayout {

    public interface KeyboardVisibilityChangeListener {
        void onSoftKeyboardShow();

        void onSoftKeyboardHide();
    }

    private KeyboardVisibilityChangeListener listener;

    public KeyboardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardVisibilityChangeListener(KeyboardVisibilityChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An oldh of 0 is the first layout, not a keyboard change.
        if (listener == null || oldh == 0)
            return;
        // Shrinking is judged against the old height and growth against the new: on 1600 px,
        // falling to 1000 means shown (600 > 400), and rising back to 1600 means hidden (600 >
        // 400).
        if (oldh - h > oldh / 4)
            listener.onSoftKeyboardShow();
        else if (h - oldh > h / 4)
            listener.onSoftKeyboardHide();
    }
}
