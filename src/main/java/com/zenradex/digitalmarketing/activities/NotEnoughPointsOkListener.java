/*
 * Dismisses the not-enough-points error shown by the skip button: it re-enables the quiz views and
 * hides the error layout.
 */
package com.zenradex.digitalmarketing.activities;

import android.view.View;

import com.zenradex.digitalmarketing.R;

class NotEnoughPointsOkListener implements View.OnClickListener {
    final SkipButtonClickListener parent;

    NotEnoughPointsOkListener(SkipButtonClickListener o) {
        this.parent = o;
    }

    @Override
    public void onClick(View v) {
        parent.activity.enableViews();
        parent.activity.findViewById(R.id.errorLayout).setVisibility(View.GONE);
    }
}
