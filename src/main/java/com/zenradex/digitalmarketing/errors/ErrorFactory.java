/*
 * Turns a server error model into a handler. The model's integer code is matched to an ErrorCodes
 * constant by ordinal, and that constant picks the ErrorContext subclass.
 */
package com.zenradex.digitalmarketing.errors;

import com.zenradex.digitalmarketing.enums.ErrorCodes;

public class ErrorFactory {
    public ErrorContext getError(com.zenradex.digitalmarketing.models.Error error) {
        int code = error.getCode();
        Object data = error.getData();
        ErrorCodes errorCode = ErrorCodes.getValue(code);
        // For example, code 5 gives OPERATION_FAULT and an OperationFaultError carrying the error
        // data, and code 4 gives SessionExpired. The five other named codes and anything else fall
        // to ErrorOccurred.
        switch (errorCode) {
            case UNKNOWN:
                return new UnknownError();
            case SESSION_EXPIRED:
                return new SessionExpired();
            case OPERATION_FAULT:
                return new OperationFaultError(data);
            case AUTHENTICATION_FAILED:
            case DEVICE_REQUIRED:
            case USER_REQUIRED:
            case ARGUMENT_MISSING:
            case ENDPOINT_NOT_FOUND:
                return new ErrorOccurred();
            default:
                return new ErrorOccurred();
        }
    }
}
