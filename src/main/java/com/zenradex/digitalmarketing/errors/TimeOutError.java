/*
 * Shows the time-out error dialog through DialogUtils when resolved.
 */
package com.zenradex.digitalmarketing.errors;

import com.zenradex.digitalmarketing.enums.ErrorType;
import com.zenradex.digitalmarketing.utils.DialogUtils;

public class TimeOutError extends ErrorContext {

    @Override
    public void resolveError() {
        DialogUtils.show(ErrorType.TIME_OUT);
    }
}
