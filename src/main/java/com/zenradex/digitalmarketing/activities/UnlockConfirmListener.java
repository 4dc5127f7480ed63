/*
 * Spends points to strike out every incorrect answer of the current question. A first pass counts
 * the incorrect answers, so each animation listener knows how many ends to wait for. A second pass
 * prepares each answer row's overlay: incorrect rows get a staggered translate animation whose end
 * marks them deleted, and correct rows are marked not deleted. The price is deducted and pushed
 * before any animation has run.
 */
package com.zenradex.digitalmarketing.activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.models.Answer;

class UnlockConfirmListener implements View.OnClickListener {
    final SkipButtonClickListener parent;
    private final Answer[] answersRandom;
    private final LinearLayout deletingQuizAnswersLayout;
    private final int height;
    private final int currPoints;
    private final int unlockPrice;

    UnlockConfirmListener(SkipButtonClickListener o, Answer[] answers, LinearLayout layout, int height, int currPoints, int unlockPrice) {
        this.parent = o;
        answersRandom = answers;
        deletingQuizAnswersLayout = layout;
        this.height = height;
        this.currPoints = currPoints;
        this.unlockPrice = unlockPrice;
    }

    @Override
    public void onClick(View v) {
        QuizQuestionPageActivity.unlockPopup.setVisibility(View.GONE);
        // Clears the unlock button's listener, so it cannot start the same strike-out a second
        // time.
        parent.activity.btnUnlock.setOnClickListener(null);

        // animCount is shared with every DeleteAnimationListener and must start at 0 for the count
        // to match incorrectCount. With no incorrect answers no listener is created, so
        // CorrectAnswer is not reached through this path.
        parent.activity.animCount = 0;
        int j = 0;
        int incorrectCount = 0;
        int i;
        for (i = 0; i < parent.activity.answersCount; i++) {
            if (!answersRandom[i].getCorrect())
                incorrectCount++;
        }
        // Strike out incorrect answers one after another, one second apart
        for (i = 0; i < parent.activity.answersCount; i++) {
            // Rows are looked up by their Integer tag, which is the answer index i, so tags must
            // run from 0 to answersCount - 1.
            RelativeLayout view = (RelativeLayout) deletingQuizAnswersLayout
                    .findViewWithTag(i);
            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            final int finalI = i;
            ImageView img = (ImageView) view.findViewById(R.id.imgStrike);
            // Centers the strike image in its row and gives the overlay full width with the given
            // row height before it is shown.
            lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            img.setLayoutParams(lParams);
            RelativeLayout relMove = (RelativeLayout) view
                    .findViewById(R.id.relMove);

            RelativeLayout.LayoutParams lParams1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);

            relMove.setLayoutParams(lParams1);
            relMove.setVisibility(View.VISIBLE);

            if (!answersRandom[i].getCorrect()) {
                Animation anim = (Animation) AnimationUtils.loadAnimation(
                        parent.activity, R.anim.anim_translate);
                assert anim != null;

                // j counts only incorrect answers. With incorrect answers at indices 0, 2 and 3,
                // their offsets are 0, 1000 and 2000 ms, so the rows go one per second whatever
                // their position.
                anim.setStartOffset(j * 1000);

                final int finalInCorrectCount = incorrectCount;
                anim.setAnimationListener(new DeleteAnimationListener(this, relMove, finalI, finalInCorrectCount));

                // The delete sound plays once per incorrect answer when the animation is set up,
                // not when it ends. It plays only if SOUND_IS_ON is stored as true.
                if (parent.activity.sPref.getBoolean("SOUND_IS_ON", false))
                    parent.activity.soundPool.play(parent.activity.soundIdDelete, 1, 1, 0, 0, 1);
                relMove.setAnimation(anim);
                j++;
            } else {
                parent.activity.listInfo.get(i).put("isDeleted", false);
            }
        }

        // Uses the points captured when the skip button was clicked. With 60 points and a price of
        // 50, progress becomes 10.
        AppManager.getInstance().getProgress().setPoints(currPoints - unlockPrice);
        parent.activity.pushExchanges(true);
    }
}
