/*
 * Mutable holder for a piece of text together with an image flag, index, ID, image width and align
 * value. Only the text is set by the constructor.
 */
package com.zenradex.digitalmarketing.utils;

public class CustomString {
    private boolean isImage;
    private String text;
    private int index;
    private int ID;
    private int imageWidth;
    private int align;

    /**
     * Until their setters run, the int fields are 0 and isImage is false.
     */
    public CustomString(String body) {
        setText(body);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isImage() {
        return isImage;
    }

    public void setIsImage(boolean isImage) {
        this.isImage = isImage;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }
}
