/*
 * A RelativeLayout that holds state set and read by callers: an ID, a custom tag, a number ID and
 * the checked and full flags, none of which this class uses itself. It also holds a
 * ScaledImageView whose bitmap can be set directly or read back as a snapshot of what the view
 * last drew.
 */
package com.zenradex.digitalmarketing.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AnswerParentRelativeLayout extends RelativeLayout {
    private int ID;
    private String customTag;
    private int mRightNumberID;
    private boolean isChecked;
    private boolean isFull;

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
    public void setCustomTag(String tag) {
        this.customTag = tag;
    }
    public int getmRightNumberID() {
        return mRightNumberID;
    }

    public void setmRightNumberID(int mRightNumberID) {
        this.mRightNumberID = mRightNumberID;
    }

    public ScaledImageView imageView;

    public ScaledImageView getImageView() {
        return imageView;
    }

    public void setImageView(ScaledImageView imageView) {
        this.imageView = imageView;
    }
    /**
     * imageView must already be assigned through setImageView or the public field, or this call
     * throws a NullPointerException.
     */
    public void setImageBit(Bitmap bit) {
        this.imageView.setImageBitmap(bit);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Returns an immutable copy, or null when no cache can be built, for example while the view
     * has zero size; the copy is taken before the cache is disabled, because disabling it discards
     * the cached bitmap.
     */
    public Bitmap getImageBit() {
        imageView.setDrawingCacheEnabled(true);
        Bitmap cache = imageView.getDrawingCache();
        Bitmap b = cache == null ? null : cache.copy(cache.getConfig(), false);
        imageView.setDrawingCacheEnabled(false);
        return b;
    }

    public AnswerParentRelativeLayout(Context context) {
        super(context);
    }

    public AnswerParentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
