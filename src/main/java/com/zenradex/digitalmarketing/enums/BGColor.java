/*
 * Names the three background colour choices: gray, green and blue.
 */
package com.zenradex.digitalmarketing.enums;

public enum BGColor {
    GRAY,
    GREEN,
    BLUE
}
