/*
 * Button built on CustomButtonRectangle that stores a shortcut click listener;
 * setOnShortCutClickListener only saves it in the protected field for subclasses and package code
 * to call.
 */
package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ShortcutButton extends CustomButtonRectangle {
    protected OnModuleClickListener onModuleClickListener;

    public ShortcutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnShortCutClickListener(OnModuleClickListener onModuleClickListener) {
        this.onModuleClickListener = onModuleClickListener;
    }

    /**
     * A different type from ModuleElement.OnModuleClickListener, despite the same name; its
     * callback is onShortcutClick.
     */
    public interface OnModuleClickListener {
        void onShortcutClick(View view);
    }
}
