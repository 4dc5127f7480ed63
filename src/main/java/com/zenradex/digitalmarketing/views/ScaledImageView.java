package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An answer image of the drag and choose quizzes: it keeps its bitmap's aspect ratio within the
 * width it is given, and carries the answer's id, image name (customTag), the number of the place
 * it belongs to (correctNumber) and its position on screen.
 */
public class ScaledImageView extends ImageView {

    /**
     * These are all 0 or null until set, and nothing here ties them to the bitmap shown.
     */
    private int customID;
    private String customTag;
    private int correctNumber;
    private int imageX;
    private int imageY;

    public ScaledImageView(Context context) {
        super(context);
        // Keeps the bitmap's aspect ratio when the width is fixed.
        setAdjustViewBounds(true);
    }

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdjustViewBounds(true);
    }

    public int getCustomID() {
        return customID;
    }

    public void setCustomID(int customID) {
        this.customID = customID;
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

    public void setImageX(int imageX) {
        this.imageX = imageX;
    }

    public void setImageY(int imageY) {
        this.imageY = imageY;
    }
}
