/*
 * Shows the internet-error dialog through DialogUtils unless the user is on a quiz question page.
 */
package com.zenradex.digitalmarketing.errors;

import android.app.Activity;

import com.zenradex.digitalmarketing.activities.BaseActivity;
import com.zenradex.digitalmarketing.activities.QuizQuestionPageActivity;
import com.zenradex.digitalmarketing.enums.ErrorType;
import com.zenradex.digitalmarketing.utils.DialogUtils;

public class InternetError extends ErrorContext {

    @Override
    public void resolveError() {
        // Reads the current activity at resolve time rather than using the inherited field set at
        // construction.
        Activity currentActivity = BaseActivity.getCurrentActivity();
        if (!(currentActivity instanceof QuizQuestionPageActivity)) {
            DialogUtils.show(ErrorType.INTERNET_ERROR);
        }
    }
}
