/*
 * Pairs a formatting style with a span location whose x holds the start offset and y holds the end
 * offset.
 */
package com.zenradex.digitalmarketing.points;

import android.graphics.Point;

import com.zenradex.digitalmarketing.enums.vtenums.FormatType;

public class VTSpan {
    private Point location;

    private FormatType spanStyle;

    public Point getLocation() {
        return location;
    }

    /**
     * location stays null until setLocation is called, so getStart and getEnd throw
     * NullPointerException before then.
     */
    public int getStart() {
        return location.x;
    }

    public int getEnd() {
        return location.y;
    }


    public void setLocation(Point location) {
        this.location = location;
    }

    public FormatType getSpanStyle() {
        return spanStyle;
    }

    public void setSpanStyle(FormatType spanStyle) {
        this.spanStyle = spanStyle;
    }
}
