/*
 * RelativeLayout that holds state set by callers: a full flag, an integer ID, a string tag and a
 * correct number, each with a plain getter and setter and no effect on layout.
 */
package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PlaceParentRelativeLayout extends RelativeLayout {
    /**
     * Public field separate from the View id used by setId and getId; getID and setID here only
     * read and write this field.
     */
    public int ID;
    private String customTag;
    private int correctNumber;
    /**
     * Package-private, so classes in this package can also read and write it directly.
     */
    boolean isFull;

    public PlaceParentRelativeLayout(Context context) {
        super(context);
    }

    public PlaceParentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isFull() {
        return isFull;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCustomTag() {
        return customTag;
    }

    public void setCustomTag(String customTag) {
        this.customTag = customTag;
    }

    public int getCorrectNumber() {
        return correctNumber;
    }

    public void setCorrectNumber(int correctNumber) {
        this.correctNumber = correctNumber;
    }
}
