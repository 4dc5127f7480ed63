/*
 * A TextView that carries three extra values beside its text: a string tag, an integer ID and a
 * correct number. Each value has a plain getter and setter with no checks or logic.
 */
package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DraggableTextView extends TextView {

    private String customTag;
    private int ID;
    private int correctNumber;

    public DraggableTextView(Context context) {
        super(context);
    }


    public DraggableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getCustomTag() {
        return customTag;
    }

    public void setCustomTag(String customTag) {
        this.customTag = customTag;
    }

    /**
     * Separate from the View's own id; setCustomID does not change getId.
     */
    public int getCustomID() {
        return ID;
    }

    public void setCustomID(int ID) {
        this.ID = ID;
    }

    public int getCorrectNumber() {
        return correctNumber;
    }

    /**
     * The argument named position is stored as the correct number.
     */
    public void setCorrectNumber(int position) {
        this.correctNumber = position;
    }
}
