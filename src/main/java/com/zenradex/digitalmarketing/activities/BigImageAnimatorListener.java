/*
 * Enlarges a quiz image: when the animation starts, the shared sub layout is emptied and shows
 * only the big image. When it ends, taps on the layout and dragging of the image are enabled, and
 * AppManager records that a big image is on screen.
 */
package com.zenradex.digitalmarketing.activities;

import com.nineoldandroids.animation.Animator;
import com.zenradex.digitalmarketing.AppManager;

class BigImageAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animator) {

        QuizQuestionPageActivity.subGeneralLayout.removeAllViews();
        QuizQuestionPageActivity.subGeneralLayout.addView(QuizQuestionPageActivity.bigImageView);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Listeners are attached only after the animation ends, so taps or drags during the grow
        // animation do nothing.
        QuizQuestionPageActivity.subGeneralLayout.setOnClickListener(new SubLayoutClickListener(this));
        QuizQuestionPageActivity.bigImageView.setOnTouchListener(new QuizQuestionPageActivity.DraggableImageTouchListener());
        AppManager.setIsBigImageExist(true);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
