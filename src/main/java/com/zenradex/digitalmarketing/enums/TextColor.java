/*
 * Names the text colour choices, including two score colours.
 */
package com.zenradex.digitalmarketing.enums;

public enum TextColor {
    GRAY,
    BLACK,
    BLUE,
    SCORE,
    SCORE_ALLOWED
}
