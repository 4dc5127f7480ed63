/*
 * Holds one answer option: its text, a correctness flag, a JSON properties object and display data
 * (IDs and an optional Bitmap with its width and height). The constructor clears prefix and
 * postfix and then hands the properties string to setProperties, which parses it and copies the
 * "prefix" and "postfix" keys into their fields; getDeletePass and getProperties read the parsed
 * object afterwards.
 */
package com.zenradex.digitalmarketing.models;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

public class Answer {

    private String text;
    private Boolean correct;
    private JSONObject properties;
    private String prefix;
    private String postfix;
    private int ID;
    private int rightNumberID;
    private int ImageID;
    private Bitmap ImageBitmap;
    private int ImageBitmapWidth;
    private int ImageBitmapHeight;

    public Answer(String text, Boolean correct, String properties) {
        this.correct = correct;
        this.text = text;
        this.postfix = null;
        this.prefix = null;
        setProperties(properties);

    }



    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Boolean getCorrect() {
        return correct;
    }

    public void setCorrect(Boolean correct) {
        this.correct = correct;
    }

    /**
     * Turns the parsed object back into text; it needs a properties string that parsed, since
     * properties stays null until one does.
     */
    public String getProperties() {
        return properties.toString();
    }

    public void setProperties(String properties) {
        try {
            // The string is parsed and the object stored before any key is read. Invalid JSON
            // leaves the old object, prefix and postfix untouched. Valid JSON without "prefix"
            // stores the new object but keeps the old prefix and postfix.
            this.properties = new JSONObject(properties);
            this.prefix = this.properties.getString("prefix");
            // Only reached when "prefix" was present; a missing "postfix" leaves the new prefix
            // paired with the old postfix.
            this.postfix = this.properties.getString("postfix");
        }catch (JSONException ignored) {

        }
    }

    /**
     * The word that unlocks a deleting quiz's answer, from the "deletePass" property; "" when
     * there is none.
     */
    public String getDeletePass() {
        return properties == null ? "" : properties.optString("deletePass");
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPostfix() {
        return postfix;
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getRightNumberID() {
        return rightNumberID;
    }

    public void setRightNumberID(int rightNumberID) {
        this.rightNumberID = rightNumberID;
    }

    public int getImageID() {
        return ImageID;
    }

    public void setImageID(int imageID) {
        ImageID = imageID;
    }

    public Bitmap getImageBitmap() {
        return ImageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        ImageBitmap = imageBitmap;
    }

    public int getImageBitmapWidth() {
        return ImageBitmapWidth;
    }

    public void setImageBitmapWidth(int imageBitmapWidth) {
        ImageBitmapWidth = imageBitmapWidth;
    }

    public int getImageBitmapHeight() {
        return ImageBitmapHeight;
    }

    public void setImageBitmapHeight(int imageBitmapHeight) {
        ImageBitmapHeight = imageBitmapHeight;
    }




}
