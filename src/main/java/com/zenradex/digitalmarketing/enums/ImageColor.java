/*
 * Names the two image colour states, disabled and enabled.
 */
package com.zenradex.digitalmarketing.enums;

public enum ImageColor {
    DISABLED,
    ENABLED
}
