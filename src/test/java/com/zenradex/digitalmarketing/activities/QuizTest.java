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

    /** Slides a finger across the row, from its left edge to its right. */
    private static void strike(View row) {
        AppRunner.settle();
        long now = android.os.SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 2, y, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, row.getWidth() / 2f, y, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, row.getWidth() - 2, y, 0));
    }

    @Test
    public void deletingTheWrongAnswers() {
        Activity quiz = quiz(0, 1, 1, 0);
        strike(AppRunner.findWithText(quiz, "Keyword stuffing"));
        strike(AppRunner.findWithText(quiz, "Hidden text"));
        assertTrue(check(quiz));

        quiz = quiz(0, 1, 1, 0);
        strike(AppRunner.findWithText(quiz, "Long-tail keywords"));
        assertTrue(!check(quiz));
    }

    /** Drags rows of the reorder list until its answers read in the given order. */
    private static void reorder(Activity quiz, int listId, String... order) {
        com.zenradex.digitalmarketing.views.DraggableListView list =
                (com.zenradex.digitalmarketing.views.DraggableListView) quiz.findViewById(listId);
        for (int target = 0; target < order.length; target++) {
            AppRunner.settle();
            int from = 0;
            while (!((com.zenradex.digitalmarketing.models.Answer) list.getAdapter().getItem(from)).getText().equals(order[target]))
                from++;
            if (from == target)
                continue;
            View fromRow = list.getChildAt(from), toRow = list.getChildAt(target);
            long now = android.os.SystemClock.uptimeMillis();
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN,
                    10, fromRow.getTop() + fromRow.getHeight() / 2f, 0));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP,
                    10, toRow.getTop() + toRow.getHeight() / 2f, 0));
        }
    }

    @Test
    public void reorderingTexts() {
        Activity quiz = quiz(0, 3, 1, 1);
        reorder(quiz, R.id.text_reorder_list, "Research", "Write", "Publish");
        assertTrue(check(quiz));

        quiz = quiz(0, 3, 1, 1);
        reorder(quiz, R.id.text_reorder_list, "Publish", "Write", "Research");
        assertTrue(!check(quiz));
    }

    @Test
    public void reorderingImages() {
        Activity quiz = quiz(1, 1, 0, 1);
        reorder(quiz, R.id.image_reorder_list, "awareness.png", "interest.png", "action.png");
        assertTrue(check(quiz));
    }

    /** Taps the verdict popup away, as a learner does to go on. */
    private static void dismissVerdict(Activity quiz) {
        View popup = quiz.findViewById(R.id.correct_layout_popup) != null
                ? quiz.findViewById(R.id.correct_layout_popup) : quiz.findViewById(R.id.wrong_layout);
        long now = android.os.SystemClock.uptimeMillis();
        popup.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        popup.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
    }

    @Test
    public void finishingALessonPushesItsProgressAndTheModuleMapShowsIt() throws Exception {
        // Dev has finished the first lesson; the last quiz of the second is left.
        AppRunner.signedIn(backend, "dev@example.com", "secret4");
        assertTrue(AppRunner.visibleTexts(AppRunner.moduleMap()).contains("1/3"));
        Activity quiz = quiz(0, 1, 1, 0);
        strike(AppRunner.findWithText(quiz, "Keyword stuffing"));
        strike(AppRunner.findWithText(quiz, "Hidden text"));
        assertTrue(check(quiz));
        dismissVerdict(quiz);
        AppRunner.settle();
        assertTrue(quiz.isFinishing());

        org.json.JSONObject progress = backend.handle("GetProgress",
                com.zenradex.digitalmarketing.utils.SaveUtils.getString("sessionId"), new org.json.JSONObject());
        org.json.JSONArray lessons = progress.getJSONArray("progress");
        assertEquals(1002, lessons.getJSONObject(1).getInt("lessonID"));
        assertTrue(lessons.getJSONObject(1).getBoolean("isCompleted"));
        assertEquals(10004, lessons.getJSONObject(1).getJSONArray("quizzes").getJSONObject(0).getInt("quizID"));

        Activity moduleMap = AppRunner.show(new Intent(SoloApp.getContext(), ModulePageActivity.class));
        assertTrue(AppRunner.visibleTexts(moduleMap).contains("2/3"));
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
