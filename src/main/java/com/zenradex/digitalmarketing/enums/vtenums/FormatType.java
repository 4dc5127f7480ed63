/*
 * Names every combination of header, bold, italic and underline formatting, plus DEFAULT for none.
 */
package com.zenradex.digitalmarketing.enums.vtenums;

public enum FormatType {
    HEADER,
    BOLD,
    ITALIC,
    UNDER_LINE,
    HEADER_BOLD,
    HEADER_ITALIC,
    HEADER_UNDER_LINE,
    HEADER_BOLD_ITALIC,
    HEADER_BOLD_UNDER_LINE,
    HEADER_ITALIC_UNDER_LINE,
    BOLD_ITALIC,
    BOLD_UNDER_LINE,
    ITALIC_UNDER_LINE,
    BOLD_ITALIC_UNDER_LINE,
    HEADER_BOLD_ITALIC_UNDER_LINE,
    DEFAULT
}
