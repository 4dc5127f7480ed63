/*
 * Names the kinds of error a dialog can be shown for.
 */
package com.zenradex.digitalmarketing.enums;

public enum ErrorType {
    INTERNET_ERROR,
    LOAD_ERROR,
    UNKNOWN,
    ERROR_OCCURRED,
    TIME_OUT,
    INVALID_EMAIL,
    REQUIRED_FIELDS,
    PASSWORD_LENGTH
}
