/*
 * Cancel on the unlock popup only hides it; no points are charged.
 */
package com.zenradex.digitalmarketing.activities;

import android.view.View;

class UnlockCancelListener implements View.OnClickListener {
    final SkipButtonClickListener parent;

    UnlockCancelListener(SkipButtonClickListener o) {
        this.parent = o;
    }

    @Override
    public void onClick(View v) {
        QuizQuestionPageActivity.unlockPopup.setVisibility(View.GONE);
    }
}
