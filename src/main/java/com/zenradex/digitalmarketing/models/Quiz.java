/*
 * Holds one quiz's id, type, linked video id, hint, tip and text content, together with a VideoD
 * and a QuizDate object.
 */
package com.zenradex.digitalmarketing.models;

public class Quiz {

    private int id;
    private String type;
    private String linkedVideoId;
    private VideoD video;
    private QuizDate date;
    private String Hint;
    private String Tip;
    private String textContent;

    /**
     * The video and date objects are created up front, so getVideo and getDate return non-null
     * until a setter replaces them with null; the string fields start null and id starts at 0.
     */
    public Quiz() {
        this.video = new VideoD();
        this.date = new QuizDate();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLinkedVideoId() {
        return linkedVideoId;
    }

    public void setLinkedVideoId(String linkedVideoId) {
        this.linkedVideoId = linkedVideoId;
    }

    public VideoD getVideo() {
        return video;
    }

    /**
     * Replaces the object built in the constructor; the Quiz then shares the caller's instance.
     */
    public void setVideo(VideoD video) {
        this.video = video;
    }

    public QuizDate getDate() {
        return date;
    }

    public void setDate(QuizDate date) {
        this.date = date;
    }

    public String getHint() {
        return Hint;
    }

    public void setHint(String hint) {
        Hint = hint;
    }

    public String getTip() {
        return Tip;
    }

    public void setTip(String tip) {
        Tip = tip;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }
}
