package com.zenradex.digitalmarketing.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zenradex.digitalmarketing.AppRunner;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.SoloApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

/** Job 7: answering the quiz types, right and wrong, through the real quiz screen. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    private Backend backend;

    @Before
    public void signIn() throws Exception {
        backend = AppRunner.startServer("course", false);
        AppRunner.signedIn(backend, "ann@example.com", "secret1");
        AppRunner.moduleMap();
    }

    @After
    public void tearDown() {
        AppRunner.stopServer();
    }

    /** The quiz screen, opened as a lesson opens it. */
    private static Activity quiz(int module, int lesson, int quiz, int lessonType) {
        Intent intent = new Intent(SoloApp.getContext(), QuizQuestionPageActivity.class)
                .putExtra("moduleId", module).putExtra("lessonId", lesson).putExtra("quizId", quiz)
                .putExtra("lessonType", lessonType);
        return AppRunner.show(intent);
    }

    /** Checks the answer and waits for the verdict: true for the "correct" popup, false for "wrong". */
    private static boolean check(Activity quiz) {
        AppRunner.tap(quiz.findViewById(R.id.check_button));
        AppRunner.idleUntil(() -> quiz.findViewById(R.id.correct_layout_popup) != null
                || quiz.findViewById(R.id.wrong_layout) != null);
        return quiz.findViewById(R.id.correct_layout_popup) != null;
    }

    @Test
    public void multipleChoice() {
        Activity quiz = quiz(0, 0, 0, 0);
        AppRunner.tap(AppRunner.findWithText(quiz, "title"));
        assertTrue(check(quiz));

        quiz = quiz(0, 0, 0, 0);
        AppRunner.tap(AppRunner.findWithText(quiz, "footer"));
        assertTrue(!check(quiz));
    }
}
