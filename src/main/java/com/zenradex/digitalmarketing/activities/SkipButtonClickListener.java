/*
 * Handles the skip button on a quiz question. It compares the shared points with the current
 * module's skip price. If they fall short, it shows the error layout, whose OK button re-enables
 * the quiz views. Otherwise it opens the unlock popup and wires the cancel and confirm buttons.
 * The answers, layout and row height are passed on unchanged to UnlockConfirmListener, which runs
 * the strike-out.
 */
package com.zenradex.digitalmarketing.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.models.Answer;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;

class SkipButtonClickListener implements View.OnClickListener {
    final QuizQuestionPageActivity activity;
    private final Answer[] answersRandom;
    private final LinearLayout deletingQuizAnswersLayout;
    /**
     * Row height that UnlockConfirmListener gives each answer's strike overlay.
     */
    private final int height;

    SkipButtonClickListener(QuizQuestionPageActivity activity, Answer[] answers, LinearLayout layout, int height) {
        this.activity = activity;
        answersRandom = answers;
        deletingQuizAnswersLayout = layout;
        this.height = height;
    }

    @Override
    public void onClick(View v) {
        // Points are read at click time, and the same value is captured by the confirm listener,
        // which later deducts the price from it.
        final int unlockPrice = activity.currentModule.getSkipPrice();
        final int currPoints = AppManager.getInstance().getProgress().getPoints();
        final CustomButtonFlat unlockOkButton = (CustomButtonFlat) activity.findViewById(R.id.unlock_popup_ok_btn);
        final CustomButtonFlat unlockCancelButton = (CustomButtonFlat) activity.findViewById(R.id.unlock_popup_cancel_btn);
        // With 40 points and a price of 50, 40 - 50 = -10 < 0, so the error is shown. With 60
        // points the popup opens, and the confirm listener receives 60 and 50.
        if (currPoints - unlockPrice < 0) {
            activity.findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.errorLayout).findViewById(R.id.text_view_dialog_error))
                    .setText(activity.getResources().getString(R.string.not_enought_points));
            activity.errorDialogOK.setOnClickListener(new NotEnoughPointsOkListener(this));
        } else {
            activity.initPoint(0);
            QuizQuestionPageActivity.unlockPopup.setVisibility(View.VISIBLE);

            unlockCancelButton.setOnClickListener(new UnlockCancelListener(this));

            // A new confirm listener replaces any earlier one on each click, so the latest points
            // and price are used.
            unlockOkButton.setOnClickListener(new UnlockConfirmListener(this, answersRandom, deletingQuizAnswersLayout, height, currPoints, unlockPrice));
        }
    }
}
