/*
 * Any tap on the enlarged-image container calls makeBiggerSelectedImage on
 * QuizQuestionPageActivity.
 */
package com.zenradex.digitalmarketing.activities;

import android.view.View;

class SubLayoutClickListener implements View.OnClickListener {
    final BigImageAnimatorListener parent;

    SubLayoutClickListener(BigImageAnimatorListener o) {
        this.parent = o;
    }

    @Override
    public void onClick(View v) {
        QuizQuestionPageActivity.makeBiggerSelectedImage();
    }
}
