/*
 * Pairs each formatting kind with start and end markers, plus END_OF_LINE and DEFAULT for points
 * with neither.
 */
package com.zenradex.digitalmarketing.enums.vtenums;

public enum PointTypeWithFormat {

    IS_HEADER1_START,
    IS_HEADER1_END,
    IS_HEADER2_START,
    IS_HEADER2_END,
    IS_HEADER3_START,
    IS_HEADER3_END,
    IS_CODE_START,
    IS_CODE_END,
    IS_NOTE_START,
    IS_NOTE_END,
    IS_BOLD_START,
    IS_BOLD_END,
    IS_ITALIC_START,
    IS_ITALIC_END,
    IS_UNDER_LINE_START,
    IS_UNDER_LINE_END,
    END_OF_LINE,
    DEFAULT
}
