/*
 * Names the operation faults a request can report, with NONE first.
 */
package com.zenradex.digitalmarketing.enums;

public enum OperationFaults {
    NONE,
    WRONG_CREDENTIALS,
    NOT_ACTIVATED,
    INCORRECT_EMAIL,
    INCORRECT_NAME,
    EXISTING_EMAIL,
    INCORRECT_PASSWORD,
    DEVICE_NOT_FOUND,
    SOCIAL_CONFLICT
}
