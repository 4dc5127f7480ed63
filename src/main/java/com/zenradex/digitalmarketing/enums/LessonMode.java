/*
 * Names lesson content modes, each with a fixed numeric type from 0 to 4 that equals its ordinal.
 */
package com.zenradex.digitalmarketing.enums;

public enum LessonMode {
    NONE(0),
    TEXT(1),
    TEXT_AND_VIDEO(2),
    VIDEO(3),
    VIDEO_AND_TEXT(4);

    private int type;

    private LessonMode(int type) {
        this.type = type;
    }

    public int getNumericType() {
        return this.type;
    }
}
