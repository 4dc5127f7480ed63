/*
 * A Point reused as a range: x is the start offset and y the end offset. The constructor derives
 * the range length and the offset from the active element's start, and sets the format type to
 * DEFAULT.
 */
package com.zenradex.digitalmarketing.points;

import android.graphics.Point;

import com.zenradex.digitalmarketing.enums.vtenums.PointType;

public class VTPoint extends Point {
    protected int pointLength;
    protected int placeInLine;
    private PointType pointType;

    public VTPoint(int x,int y,int activeElemStartInLine) {
        super(x,y);
        pointType = PointType.DEFAULT;
        // For x=5, y=9 and activeElemStartInLine=3, pointLength is 4 and placeInLine is 2.
        pointLength = y-x;
        placeInLine = x-activeElemStartInLine;
    }

    public PointType getPointType() {
        return pointType;
    }

    public void setPointType(PointType pointType) {
        this.pointType = pointType;
    }

    public int getPointLength() {
        return pointLength;
    }


    public int getPlaceInLine() {
        return placeInLine;
    }
}
