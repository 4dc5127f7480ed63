/*
 * Lists server error codes, whose ordinal positions zero to seven are the numeric codes.
 */
package com.zenradex.digitalmarketing.enums;

public enum ErrorCodes {
    UNKNOWN,
    AUTHENTICATION_FAILED,
    DEVICE_REQUIRED,
    USER_REQUIRED,
    SESSION_EXPIRED,
    OPERATION_FAULT,
    ARGUMENT_MISSING,
    ENDPOINT_NOT_FOUND;

    /**
     * Scans for the constant whose ordinal equals value, so 5 gives OPERATION_FAULT; any value
     * outside zero to seven returns null.
     */
    public static ErrorCodes getValue(int value) {
        for (ErrorCodes s : ErrorCodes.values()) {
            if (s.ordinal() == value) {
                return s;
            }
        }
        return null;
    }
}
