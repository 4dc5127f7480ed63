/*
 * Carries a popup's message plus two choices, each with a label, an int action code and a string
 * parameter. It is Parcelable so Android can flatten it into a Parcel and rebuild it.
 * writeToParcel and the private Parcel constructor must handle the seven fields in the same order
 * and with the same types, because the Parcel stores them without names.
 */
package com.zenradex.digitalmarketing.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LaunchPopup implements Parcelable {

    private String text;
    private String yesText;
    private int yesAction;
    private String yesParam;
    private String noText;
    private int noAction;
    private String noParam;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is string, string, int, string, string, int, string; a new field must go at
        // the same position in both this method and the Parcel constructor.
        dest.writeString(this.text);
        dest.writeString(this.yesText);
        dest.writeInt(this.yesAction);
        dest.writeString(this.yesParam);
        dest.writeString(this.noText);
        dest.writeInt(this.noAction);
        dest.writeString(this.noParam);
    }

    private LaunchPopup(Parcel in) {
        text = in.readString();
        yesText = in.readString();
        yesAction = in.readInt();
        yesParam = in.readString();
        noText = in.readString();
        noAction = in.readInt();
        noParam = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild single instances and typed
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<LaunchPopup> CREATOR = new Parcelable.Creator<LaunchPopup>() {
        public LaunchPopup createFromParcel(Parcel in) {
            return new LaunchPopup(in);
        }

        public LaunchPopup[] newArray(int size) {
            return new LaunchPopup[size];
        }
    };

    /**
     * Used when a popup is built through the setters; the strings start null and the action codes
     * 0.
     */
    public LaunchPopup() {

    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getYesText() {
        return yesText;
    }

    public void setYesText(String yesText) {
        this.yesText = yesText;
    }

    public int getYesAction() {
        return yesAction;
    }

    public void setYesAction(int yesAction) {
        this.yesAction = yesAction;
    }

    public String getYesParam() {
        return yesParam;
    }

    public void setYesParam(String yesParam) {
        this.yesParam = yesParam;
    }

    public String getNoText() {
        return noText;
    }

    public void setNoText(String noText) {
        this.noText = noText;
    }

    public int getNoAction() {
        return noAction;
    }

    public void setNoAction(int noAction) {
        this.noAction = noAction;
    }

    public String getNoParam() {
        return noParam;
    }

    public void setNoParam(String noParam) {
        this.noParam = noParam;
    }
}
