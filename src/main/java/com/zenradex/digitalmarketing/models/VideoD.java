package com.zenradex.digitalmarketing.models;

/**
 * The segment of a lesson's video that a quiz follows: start and end in seconds, kept as the raw
 * strings of the course JSON ("null" when the course gives none).
 */
public class VideoD {

    private String start;
    private String end;

    public VideoD() {
        // Both ends get the text "null", never a null reference, so the getters never return null
        // here.
        this("null", "null");
    }

    public VideoD(String start, String end) {
        this.start = start;
        this.end = end;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
