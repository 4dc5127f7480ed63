/*
 * Builds one conversation entry from a server JSON object and keeps its ids, author, text, nesting
 * depth, number, avatar flag and date. The constructor reads each key through the setters.
 * setItemDateFromJson keeps the raw date in stringDate and a DateParser-converted string in
 * itemDateFromJson. getCalendarDate turns stringDate into a Calendar through ForumDateTime when it
 * is called.
 */
package com.zenradex.digitalmarketing.models;

import com.zenradex.digitalmarketing.parser.DateParser;
import com.zenradex.digitalmarketing.utils.ForumDateTime;

import java.text.ParseException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationItem {

    private int itemID;
    private int itemParentID;
    private int itemUserID;
    private String itemUserName;
    private String itemText;
    private String itemDateFromJson;
    /**
     * The last Calendar parsed from stringDate; only getCalendarDate fills it.
     */
    protected Calendar calendarDate;
    protected String stringDate;
    private int itemDepth;
    private long itemNumber;
    private boolean itemHasAvatar;

    public ConversationItem(JSONObject conversationItem) {
        // Keys are read one after another, so the first missing or mistyped key ends the block:
        // the stack trace is printed and every later field keeps its default of 0, null or false.
        try {
            this.setItemID(conversationItem.getInt("id"));
            // org.json's getString returns the text "null" for a JSON null, so an item without a
            // parent gets parent 0 instead of a getInt failure.
            if (!conversationItem.getString("parentID").equals("null"))
                this.setItemParentID(conversationItem.getInt("parentID"));
            else
                this.setItemParentID(0);
            this.setItemUserID(conversationItem.getInt("userID"));
            this.setItemUserName(conversationItem.getString("userName"));
            this.setItemText(conversationItem.getString("text"));
            // Besides storing the converted date, this call sets stringDate, which getStringDate
            // and getCalendarDate read; if an earlier key throws, both stay null.
            this.setItemDateFromJson(conversationItem.getString("date"));
            this.setItemDepth(conversationItem.getInt("depth"));
            this.setItemNumber(conversationItem.getInt("number"));
            this.setItemHasAvatar(conversationItem.getBoolean("hasAvatar"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The item's posting date as the server sent it (ISO 8601).
     */
    public String getStringDate() {
        return stringDate;
    }

    /**
     * Reparses the posting date on each call; on a parse error the previous calendarDate is
     * returned, which is null if none ever parsed.
     */
    public Calendar getCalendarDate() {
        try {
            // Parsing again on each call means a date replaced through setItemDateFromJson is
            // picked up, at the cost of one parse per call.
            calendarDate = ForumDateTime.toCalendar(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendarDate;
    }

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int itemID) {
        this.itemID = itemID;
    }

    public int getItemParentID() {
        return itemParentID;
    }

    public void setItemParentID(int itemParentID) {
        this.itemParentID = itemParentID;
    }

    public int getItemUserID() {
        return itemUserID;
    }

    public void setItemUserID(int itemUserID) {
        this.itemUserID = itemUserID;
    }

    public String getItemUserName() {
        return itemUserName;
    }

    public void setItemUserName(String itemUserName) {
        this.itemUserName = itemUserName;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public String getItemDateFromJson() {
        return itemDateFromJson;
    }

    /**
     * The stored value is DateParser's output, not the raw JSON string, so getItemDateFromJson
     * returns the converted form; the raw string is kept as stringDate.
     */
    public void setItemDateFromJson(String dateFromJson) {
        this.stringDate = dateFromJson;
        DateParser dateParser = new DateParser(dateFromJson);
        this.itemDateFromJson = dateParser.parseFromMillis();
    }


    public int getItemDepth() {
        return itemDepth;
    }

    public void setItemDepth(int itemDepth) {
        this.itemDepth = itemDepth;
    }

    public long getItemNumber() {
        return itemNumber;
    }

    public void setItemNumber(long itemNumber) {
        this.itemNumber = itemNumber;
    }

    public boolean isItemHasAvatar() {
        return itemHasAvatar;
    }

    public void setItemHasAvatar(boolean hasAvatar) {
        this.itemHasAvatar = hasAvatar;
    }

}
