/*
 * Ends the strike-out animation of one incorrect answer row by hiding its overlay and marking that
 * answer as deleted. It counts finished animations in the activity's shared animCount, reached
 * through UnlockConfirmListener and then SkipButtonClickListener.
 */
package com.zenradex.digitalmarketing.activities;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

class DeleteAnimationListener implements Animation.AnimationListener {
    final UnlockConfirmListener parent;
    private final RelativeLayout relMove;
    /**
     * Index of the answer row, used to find its entry in listInfo.
     */
    private final int finalI;
    /**
     * Total number of incorrect answers, counted before any animation started, so every listener
     * compares against the same target.
     */
    private final int finalInCorrectCount;

    DeleteAnimationListener(UnlockConfirmListener o, RelativeLayout relMove, int finalI, int finalInCorrectCount) {
        this.parent = o;
        this.relMove = relMove;
        this.finalI = finalI;
        this.finalInCorrectCount = finalInCorrectCount;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        relMove.setVisibility(View.GONE);
        parent.parent.activity.listInfo.get(finalI).put("isDeleted", true);
        // animCount is reset to 0 by UnlockConfirmListener before the animations are scheduled.
        // With three incorrect answers, the third end to fire brings it to 3.
        parent.parent.activity.animCount++;
        // CorrectAnswer fires once the last incorrect answer's animation has finished.
        if (parent.parent.activity.animCount == finalInCorrectCount) {
            parent.parent.activity.CorrectAnswer();
        }
    }
}
