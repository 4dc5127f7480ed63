/*
 * Names the formatting kinds a point in lesson text can carry.
 */
package com.zenradex.digitalmarketing.enums.vtenums;

public enum PointFormatType {
    NORMAL,
    HEADER,
    HEADER1,
    HEADER2,
    HEADER3,
    CODE,
    NOTE,
    IMAGE,
    BOLD,
    ITALIC,
    UNDER_LINE,
    END_OF_LINE
}
