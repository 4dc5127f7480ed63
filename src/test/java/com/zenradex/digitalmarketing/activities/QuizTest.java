/*
 * Tests each quiz type on the real QuizQuestionPageActivity under Robolectric. A test opens the
 * screen with the module, lesson, quiz and lesson-type extras, does the gesture that type expects,
 * taps check, and reads which verdict view appeared. Gestures are clicks, or synthetic
 * MotionEvents sent to a view or to the window's callback. Before each test the server starts and
 * a seeded account with 14 points signs in, so GetProgress, called with the saved session id,
 * shows the progress, points, hints and unlocks on the server side. AppRunner.settle and idleUntil
 * run pending work between steps: gestures need views that have been laid out, and verdicts and
 * pushes arrive later. AccountsTest reuses quiz and check.
 */
package com.zenradex.digitalmarketing.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /**
     * Used by the helpers that read GetProgress to check what the server recorded.
     */
    private Backend backend;

    @Before
    public void signIn() throws Exception {
        // Each test starts signed in. Some switch accounts with another signedIn call;
        // signedOutTheUnlockAsksToSignIn starts the server again without signing in.
        backend = AppRunner.startServer("course", false);
        AppRunner.signedIn(backend, "ann@example.com", "secret1");
        AppRunner.moduleMap();
    }

    @After
    public void tearDown() {
        AppRunner.stopServer();
    }

    /** The quiz screen, opened as a lesson opens it. */
    static Activity quiz(int module, int lesson, int quiz, int lessonType) {
        // Opens the screen the way a lesson does, with these four int extras; the tests pick each
        // quiz by these indices alone.
        Intent intent = new Intent(SoloApp.getContext(), QuizQuestionPageActivity.class)
                .putExtra("moduleId", module).putExtra("lessonId", lesson).putExtra("quizId", quiz)
                .putExtra("lessonType", lessonType);
        // AppRunner.show returns the started activity, which callers use at once to find views.
        return AppRunner.show(intent);
    }

    /** Checks the answer and waits for the verdict: true for the "correct" popup, false for "wrong". */
    static boolean check(Activity quiz) {
        // Only one of the two verdict views is found, depending on the answer. The wait ends when
        // either is found; the return value says whether it was the "correct" one.
        AppRunner.tap(quiz.findViewById(R.id.check_button));
        AppRunner.idleUntil(() -> quiz.findViewById(R.id.correct_layout_popup) != null
                || quiz.findViewById(R.id.wrong_layout) != null);
        return quiz.findViewById(R.id.correct_layout_popup) != null;
    }

    /** Slides a finger across the row, from its left edge to its right. */
    static void strike(View row) {
        // Settling first gives the row a laid-out width and height; on an unmeasured row all three
        // x values would collapse near zero.
        AppRunner.settle();
        long now = android.os.SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        // The finger goes down 2 px in from the left edge, moves to the middle, and lifts 2 px
        // short of the right edge. On a 400 px row that is x = 2, 200 and 398, all at half height,
        // 50 ms apart.
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 2, y, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, row.getWidth() / 2f, y, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, row.getWidth() - 2, y, 0));
    }

    @Test
    public void deletingTheWrongAnswers() {
        // Striking both wrong answers passes. A new screen is then opened, so the strikes don't
        // carry over into the second half, where striking a right answer fails.
        Activity quiz = quiz(0, 1, 1, 0);
        View struck = AppRunner.findWithText(quiz, "Keyword stuffing");
        strike(struck);
        // A struck row's cover is gone, so its struck look shows; the others keep theirs.
        assertEquals(View.GONE, struck.findViewById(R.id.relMove).getVisibility());
        assertEquals(View.VISIBLE, AppRunner.findWithText(quiz, "Long-tail keywords").findViewById(R.id.relMove).getVisibility());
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
        // Fills positions left to right. Each pass finds the wanted text's current index, then
        // drags that row onto the target row. Example: if the list is [Write, Research, Publish]
        // and the drop moves the row to that spot, pass 0 drags index 1 onto 0, giving [Research,
        // Write, Publish], and passes 1 and 2 find their text already in place.
        for (int target = 0; target < order.length; target++) {
            // Settling before each pass makes the adapter and row positions reflect the previous
            // drag.
            AppRunner.settle();
            int from = 0;
            // A text missing from the list makes getItem run past the end and throw, instead of
            // looping forever.
            while (!((com.zenradex.digitalmarketing.models.Answer) list.getAdapter().getItem(from)).getText().equals(order[target]))
                from++;
            if (from == target)
                continue;
            // getChildAt uses adapter positions as child indices, which holds only while every row
            // is on screen and the list is not scrolled.
            View fromRow = list.getChildAt(from), toRow = list.getChildAt(target);
            long now = android.os.SystemClock.uptimeMillis();
            // Down at the vertical center of the source row and up at the center of the target
            // row, both at x = 10, is the whole drag; no move events are sent.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN,
                    10, fromRow.getTop() + fromRow.getHeight() / 2f, 0));
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP,
                    10, toRow.getTop() + toRow.getHeight() / 2f, 0));
        }
    }

    @Test
    public void reorderingTexts() {
        // The second half opens a new screen and reverses the order, to show a wrong order fails.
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
        // Whichever verdict check left on screen is tapped, so this helper works after a right or
        // a wrong answer.
        View popup = quiz.findViewById(R.id.correct_layout_popup) != null
                ? quiz.findViewById(R.id.correct_layout_popup) : quiz.findViewById(R.id.wrong_layout);
        long now = android.os.SystemClock.uptimeMillis();
        // A down and up at (20, 20) inside the popup, 50 ms apart, is a tap on it.
        popup.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 20, 20, 0));
        popup.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 20, 20, 0));
    }

    /** The lessons the server has progress of, for the signed-in user. */
    private org.json.JSONArray serverLessons() {
        // A JSONException becomes an AssertionError, so callers, including the idleUntil
        // conditions, don't have to handle a checked exception.
        try {
            return backend.handle("GetProgress", com.zenradex.digitalmarketing.utils.SaveUtils.getString("sessionId"),
                    new org.json.JSONObject()).getJSONArray("progress");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void finishingALessonPushesItsProgressAndTheModuleMapShowsIt() throws Exception {
        // Dev has finished the first lesson; the last quiz of the second is left.
        AppRunner.signedIn(backend, "dev@example.com", "secret4");
        // This account's map reads "1/3" before the quiz and "2/3" after it.
        assertTrue(AppRunner.visibleTexts(AppRunner.moduleMap()).contains("1/3"));
        Activity quiz = quiz(0, 1, 1, 0);
        strike(AppRunner.findWithText(quiz, "Keyword stuffing"));
        strike(AppRunner.findWithText(quiz, "Hidden text"));
        assertTrue(check(quiz));
        // Dismissing the verdict of the lesson's last quiz ends the screen; isFinishing below
        // confirms it.
        dismissVerdict(quiz);
        AppRunner.settle();
        assertTrue(quiz.isFinishing());

        // The progress is saved and pushed in the background.
        AppRunner.idleUntil(() -> serverLessons().length() == 2);
        // Only once the server holds two lessons is index 1 the lesson just finished, with this
        // quiz as its first recorded quiz.
        org.json.JSONObject lesson = serverLessons().getJSONObject(1);
        assertEquals(1002, lesson.getInt("lessonID"));
        assertTrue(lesson.getBoolean("isCompleted"));
        assertEquals(10004, lesson.getJSONArray("quizzes").getJSONObject(0).getInt("quizID"));

        // A new module map is opened so the label is built from the updated progress.
        Activity moduleMap = AppRunner.show(new Intent(SoloApp.getContext(), ModulePageActivity.class));
        assertTrue(AppRunner.visibleTexts(moduleMap).contains("2/3"));
    }

    @Test
    public void answeringAFinishedLessonAgainKeepsItFinished() throws Exception {
        // Dev has finished the first lesson.
        AppRunner.signedIn(backend, "dev@example.com", "secret4");
        // For this account the first lesson is already complete; answering its first quiz again
        // must leave isCompleted true.
        AppRunner.moduleMap();
        Activity quiz = quiz(0, 0, 0, 0);
        AppRunner.tap(AppRunner.findWithText(quiz, "title"));
        assertTrue(check(quiz));
        AppRunner.idleUntil(() -> serverLessons().toString().contains("\"quizID\":10001"));
        assertEquals(1001, serverLessons().getJSONObject(0).getInt("lessonID"));
        assertTrue(serverLessons().getJSONObject(0).getBoolean("isCompleted"));
    }

    @Test
    public void progressAnsweredWhileTheServerIsUnreachableGoesWithTheNextPush() throws Exception {
        // With the server stopped, the next two answers can only be recorded on the device.
        AppRunner.stopServer();
        Activity quiz = quiz(0, 0, 0, 0);
        AppRunner.tap(AppRunner.findWithText(quiz, "title"));
        assertTrue(check(quiz));
        quiz = quiz(0, 1, 0, 0);
        ((android.widget.EditText) AppRunner.findWithText(quiz, "a").getTouchables().get(0)).setText("Keyword");
        assertTrue(check(quiz));

        // A new server serves the same backend object, so the session and the data seeded earlier
        // are still there when the app reconnects.
        standin.StandInServer server = standin.StandInServer.forApp(backend).start();
        try {
            quiz = quiz(0, 2, 0, 0);
            java.util.ArrayList<View> fields = quiz.findViewById(R.id.answersLinearLayout).getTouchables();
            ((android.widget.EditText) fields.get(0)).setText("meta");
            ((android.widget.EditText) fields.get(1)).setText("alt");
            assertTrue(check(quiz));
            // The third answer's push also carries the two answers from the offline period: the
            // server then lists quiz ids 10001 and 10003 as well as 10005.
            AppRunner.idleUntil(() -> serverLessons().toString().contains("\"quizID\":10005"));
            assertTrue(serverLessons().toString().contains("\"quizID\":10001"));
            assertTrue(serverLessons().toString().contains("\"quizID\":10003"));
        } finally {
            // Stopped here as well as in tearDown, because this server was started outside
            // AppRunner.startServer.
            server.stop();
        }
    }

    @Test
    public void typingTheAnswer() {
        Activity quiz = quiz(0, 1, 0, 0);
        // The quiz's visible text is checked first, so a wrong quiz opened by these indices fails
        // here and not at the verdict.
        assertTrue(AppRunner.visibleTexts(quiz).contains("research"));
        ((android.widget.EditText) AppRunner.findWithText(quiz, "a").getTouchables().get(0)).setText("Keyword");
        assertTrue(check(quiz));

        quiz = quiz(0, 1, 0, 0);
        ((android.widget.EditText) AppRunner.findWithText(quiz, "a").getTouchables().get(0)).setText("keywords");
        // "keywords" differs from the right answer "Keyword" and is judged wrong.
        assertTrue(!check(quiz));
    }

    @Test
    public void typingSeveralAnswers() {
        Activity quiz = quiz(0, 2, 0, 0);
        // getTouchables lists the type-in fields in layout order, so index 0 is the first blank.
        java.util.ArrayList<View> fields = quiz.findViewById(R.id.answersLinearLayout).getTouchables();
        ((android.widget.EditText) fields.get(0)).setText("meta");
        ((android.widget.EditText) fields.get(1)).setText("alt");
        assertTrue(check(quiz));

        quiz = quiz(0, 2, 0, 0);
        fields = quiz.findViewById(R.id.answersLinearLayout).getTouchables();
        ((android.widget.EditText) fields.get(0)).setText("meta");
        ((android.widget.EditText) fields.get(1)).setText("title");
        assertTrue(!check(quiz));
    }

    @Test
    public void choosingTheRightImage() {
        Activity quiz = quiz(0, 3, 0, 1);
        android.widget.GridView grid = (android.widget.GridView) quiz.findViewById(R.id.image_choice_grid_view);
        // The grid creates its children only after layout, so getChildAt would return null without
        // this settle.
        AppRunner.settle();
        // Position 0 is the right picture; position 1 in the second half is a wrong one.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(check(quiz));

        quiz = quiz(0, 3, 0, 1);
        grid = (android.widget.GridView) quiz.findViewById(R.id.image_choice_grid_view);
        AppRunner.settle();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(!check(quiz));
    }

    private static View draggable(Activity quiz, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText also finds other views showing the same word, so only a
        // DraggableTextView is returned; if none matches, the test fails with that text.
        quiz.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found)
            if (view instanceof com.zenradex.digitalmarketing.views.DraggableTextView)
                return view;
        throw new AssertionError("no draggable " + text);
    }

    /** A finger's tap on a draggable answer: down on the answer, up where the drag now listens. */
    private static void tapDraggable(Activity quiz, View answer) {
        AppRunner.settle();
        long now = android.os.SystemClock.uptimeMillis();
        int[] at = new int[2];
        // The up event is given the answer's window position plus 2, the same spot as the down in
        // its local coordinates, so the gesture is a tap, not a move.
        answer.getLocationInWindow(at);
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 2, 2, 0);
        answer.dispatchTouchEvent(down);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, at[0] + 2, at[1] + 2, 0);
        // The up goes through the window's callback, not to the answer, so it reaches whatever
        // view handles the drag once it has started.
        quiz.getWindow().getCallback().dispatchTouchEvent(up);
        AppRunner.settle();
    }

    @Test
    public void draggingWordsIntoTheBlanks() {
        Activity quiz = quiz(1, 0, 0, 0);
        // Tapping the two right words in order fills the blanks correctly; swapping "headline" for
        // "watermark" fails.
        tapDraggable(quiz, draggable(quiz, "headline"));
        tapDraggable(quiz, draggable(quiz, "call to action"));
        assertTrue(check(quiz));

        quiz = quiz(1, 0, 0, 0);
        tapDraggable(quiz, draggable(quiz, "watermark"));
        tapDraggable(quiz, draggable(quiz, "call to action"));
        assertTrue(!check(quiz));
    }

    /** The answer image showing this file, and the places it can be dropped on, in order. */
    private static java.util.List<View> views(Activity quiz, Class<?> type) {
        // A breadth-first walk from the decor view: found views are in breadth-first order, the
        // order drag's targets are indexed in.
        java.util.List<View> found = new java.util.ArrayList<>();
        java.util.ArrayDeque<View> queue = new java.util.ArrayDeque<>();
        queue.add(quiz.getWindow().getDecorView());
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (type.isInstance(view))
                found.add(view);
            if (view instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                    queue.add(((android.view.ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /** Drags the view with a finger and lets go over the target. */
    private static void drag(Activity quiz, View view, View target) {
        AppRunner.settle();
        int[] from = new int[2], to = new int[2];
        // Screen positions of the image and the target set the coordinates of the later events.
        view.getLocationOnScreen(from);
        target.getLocationOnScreen(to);
        long now = android.os.SystemClock.uptimeMillis();
        // The down is in the image's local coordinates. The moves and the up go through the
        // window's callback with screen coordinates: the first move starts the drag 30 px from the
        // image, the second reaches 10 px inside the target, and the up drops it there.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        android.view.Window.Callback window = quiz.getWindow().getCallback();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 20, android.view.MotionEvent.ACTION_MOVE, from[0] + 30, from[1] + 30, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 40, android.view.MotionEvent.ACTION_MOVE, to[0] + 10, to[1] + 10, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 60, android.view.MotionEvent.ACTION_UP, to[0] + 10, to[1] + 10, 0));
        AppRunner.settle();
    }

    @Test
    public void draggingImagesIntoThePlaces() {
        // Ids 31 then 30 follow the question's "{1} {0}" order and pass; 30 then 31 fail.
        assertTrue(dropImages(31, 30));
        assertTrue(!dropImages(30, 31));
    }

    /** Drops the images with these ids into the two places, in order, and checks. */
    private static boolean dropImages(int firstId, int secondId) {
        Activity quiz = quiz(1, 0, 1, 0);
        // The images arrive after the screen opens, so the search waits for all three before
        // collecting them.
        AppRunner.idleUntil(() -> views(quiz, com.zenradex.digitalmarketing.views.ScaledImageView.class).size() == 3);
        java.util.List<View> places = views(quiz, com.zenradex.digitalmarketing.views.PlaceParentRelativeLayout.class);
        // An image's id is 30 plus its number among the right answers; the question's blanks read "{1} {0}".
        View first = null, second = null;
        // An id that matches no image leaves first or second null, and the drag below then fails.
        for (View image : views(quiz, com.zenradex.digitalmarketing.views.ScaledImageView.class)) {
            int id = ((com.zenradex.digitalmarketing.views.ScaledImageView) image).getCustomID();
            if (id == firstId) first = image;
            if (id == secondId) second = image;
        }
        drag(quiz, first, places.get(0));
        drag(quiz, second, places.get(1));
        return check(quiz);
    }

    /** The signed-in user's points on the server. */
    private int serverPoints() throws Exception {
        // The signed-in account's point total, read from the server.
        return backend.handle("GetProgress", com.zenradex.digitalmarketing.utils.SaveUtils.getString("sessionId"),
                new org.json.JSONObject()).getInt("points");
    }

    @Test
    public void buyingAHintSpendsItsPrice() throws Exception {
        Activity quiz = quiz(0, 1, 0, 0);
        AppRunner.tap(quiz.findViewById(R.id.hint_button_sub_layout));
        // The hint costs 5 of the 14 points, so the server must end up at 9.
        assertTrue(AppRunner.visibleTexts(quiz).contains("A hint costs 5 points. You have 14."));
        AppRunner.tap(quiz.findViewById(R.id.hint_popup_ok_btn));
        assertTrue(AppRunner.visibleTexts(quiz).contains("Starts with k."));
        // The points are spent on the server a little later, so the test waits for the total
        // instead of reading it once.
        AppRunner.idleUntil(() -> pointsAre(14 - 5));
    }

    @Test
    public void unlockingSpendsItsPriceAndThenTooFewPointsAreRefused() throws Exception {
        Activity quiz = quiz(0, 3, 1, 1);
        AppRunner.tap(quiz.findViewById(R.id.unlock_button_sub_layout));
        assertTrue(AppRunner.visibleTexts(quiz).contains("Unlocking costs 10 points. You have 14."));
        AppRunner.tap(quiz.findViewById(R.id.unlock_popup_ok_btn));
        // Unlocking costs 10 of 14, leaving 4. The 5-point hint on the next quiz is then too
        // expensive, and the error layout with not_enought_points shows.
        AppRunner.idleUntil(() -> pointsAre(14 - 10));

        Activity next = quiz(0, 1, 0, 0);
        AppRunner.tap(next.findViewById(R.id.hint_button_sub_layout));
        assertEquals(View.VISIBLE, next.findViewById(R.id.errorLayout).getVisibility());
        assertTrue(AppRunner.visibleTexts(next).contains(next.getString(R.string.not_enought_points)));
    }

    @Test
    public void signedOutTheUnlockAsksToSignIn() throws Exception {
        AppRunner.startServer("course", false);
        // With the server started again and no signedIn, this map and the quiz open signed out, so
        // the unlock shows notSignedInLayout instead of a price.
        AppRunner.moduleMap();
        Activity quiz = quiz(0, 3, 1, 1);
        AppRunner.tap(quiz.findViewById(R.id.unlock_button_sub_layout));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.notSignedInLayout).getVisibility());
    }

    private boolean pointsAre(int points) {
        try {
            return serverPoints() == points;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the test-out of the module map's second module. */
    private static Activity testOut() {
        // The test-out opens from the map's shortcut button, through AppRunner.next.
        Activity moduleMap = AppRunner.show(new Intent(SoloApp.getContext(), ModulePageActivity.class));
        AppRunner.tap(moduleMap.findViewById(R.id.shortcut_btn));
        return AppRunner.next(moduleMap);
    }

    /** Answers the test-out's current quiz (its two come in a random order), rightly or not. */
    private static void answerTestOut(Activity quiz, boolean right) {
        AppRunner.settle();
        // The test-out's two quizzes come in either order, so the prompt on screen decides which
        // gesture answers it.
        if (AppRunner.visibleTexts(quiz).contains("Choose the search engine logo")) {
            android.widget.GridView grid = (android.widget.GridView) quiz.findViewById(R.id.image_choice_grid_view);
            // Position 0 is the right picture in this grid, as in choosingTheRightImage.
            int image = right ? 0 : 1;
            grid.performItemClick(grid.getChildAt(image), image, image);
        } else {
            reorder(quiz, R.id.text_reorder_list, right ? new String[]{"Research", "Write", "Publish"}
                    : new String[]{"Publish", "Write", "Research"});
        }
    }

    @Test
    public void passingTheTestOutFinishesTheEarlierLessons() throws Exception {
        Activity quiz = testOut();
        answerTestOut(quiz, true);
        assertTrue(check(quiz));
        dismissVerdict(quiz);
        answerTestOut(quiz, true);
        assertTrue(check(quiz));
        dismissVerdict(quiz);
        // After two right answers, the test waits for the success dialog before checking its text
        // and tapping on.
        AppRunner.idleUntil(() -> quiz.findViewById(R.id.dialog_layout).getVisibility() == View.VISIBLE);
        assertTrue(AppRunner.visibleTexts(quiz).contains(quiz.getString(R.string.shortcut_successfully_unlocked)));
        AppRunner.tap(quiz.findViewById(R.id.positive_button));
        // The earlier module's lessons are finished and pushed.
        AppRunner.idleUntil(() -> serverLessons().length() == 4);
    }

    @Test
    public void failingTheTestOutSaysSo() {
        Activity quiz = testOut();
        // One wrong answer ends the test-out, because no lives are left.
        answerTestOut(quiz, false);
        assertTrue(!check(quiz));
        // No lives are left: "continue" ends the test-out.
        AppRunner.tap(quiz.findViewById(R.id.check_button));
        // The second tap on the check button is the "continue"; settling lets the popup window
        // show before it is read.
        AppRunner.settle();
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The expected title is the shortcut_filed string formatted with 30.
        assertEquals(String.format(quiz.getString(R.string.shortcut_filed), 30),
                ((android.widget.TextView) popup.getContentView().findViewById(R.id.dialog_title)).getText().toString());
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

    @Test
    public void aQuizOnlyLessonGoesOnToItsOwnMultipleChoice() {
        // After this reorder's verdict is dismissed, the same screen shows the lesson's
        // multiple-choice quiz, and the reorder images are gone.
        Activity quiz = quiz(1, 1, 0, 1);
        reorder(quiz, R.id.image_reorder_list, "awareness.png", "interest.png", "action.png");
        assertTrue(check(quiz));
        dismissVerdict(quiz);
        AppRunner.settle();
        assertTrue(AppRunner.visibleTexts(quiz).contains("What does CPC stand for?"));
        assertTrue(!AppRunner.visibleTexts(quiz).contains("awareness.png"));
        AppRunner.tap(AppRunner.findWithText(quiz, "Cost per click"));
        assertTrue(check(quiz));
    }

    /** The raised look of a ticked multiple-choice answer, which a tap unticks. */
    private static View tick(Activity quiz, String text) {
        // The raised look is the parent of the matching check_float_text, and only where its own
        // parent is visible, since the same text also appears on the unraised item.
        for (View view : views(quiz, android.widget.TextView.class))
            if (view.getId() == R.id.check_float_text && text.contentEquals(((android.widget.TextView) view).getText())
                    && ((View) view.getParent().getParent()).getVisibility() == View.VISIBLE)
                return (View) view.getParent();
        throw new AssertionError("no tick on " + text);
    }

    @Test
    public void severalRightAnswersAreCheckBoxesTickedAndUntickedOneByOne() {
        Activity quiz = quiz(0, 0, 1, 0);
        android.widget.ImageView box = (android.widget.ImageView) AppRunner.findWithText(quiz, "Page speed")
                .findViewById(R.id.check_item_image);
        // Before any tap, the check box shows the normal multiple-choice drawable.
        assertEquals(R.drawable.select_button__for_multiple_choise_normal, shadowOf(box.getDrawable()).getCreatedFromResId());
        AppRunner.tap(AppRunner.findWithText(quiz, "Keywords in the title"));
        // The taps tick two answers, untick "Page speed" through its raised look, and tick it
        // again; the verdict shows that re-ticking is counted.
        AppRunner.tap(AppRunner.findWithText(quiz, "Page speed"));
        AppRunner.tap(tick(quiz, "Page speed"));
        AppRunner.tap(AppRunner.findWithText(quiz, "Page speed"));
        assertTrue(check(quiz));
    }

    @Test
    public void imageChoiceKeepsItsPicturesPastTheTimeOutAndUnlocks() throws Exception {
        Activity quiz = quiz(0, 3, 0, 1);
        // The picture quizzes give up on their pictures after about eleven seconds.
        long end = System.currentTimeMillis() + 12000;
        // This waits real time, in two steps, until 12 s have passed: past the time-out. Then the
        // error layout must still be hidden and the grid must still hold its three pictures.
        AppRunner.idleUntil(() -> System.currentTimeMillis() > end - 6000);
        AppRunner.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(View.GONE, quiz.findViewById(R.id.errorLayout).getVisibility());
        assertEquals(3, ((android.widget.GridView) quiz.findViewById(R.id.image_choice_grid_view)).getChildCount());

        AppRunner.tap(quiz.findViewById(R.id.unlock_button_sub_layout));
        AppRunner.tap(quiz.findViewById(R.id.unlock_popup_ok_btn));
        // Unlocking shows the correct verdict without an answer, and takes 10 of the 14 points.
        AppRunner.idleUntil(() -> quiz.findViewById(R.id.correct_layout_popup) != null);
        AppRunner.idleUntil(() -> pointsAre(14 - 10));
    }

    @Test
    public void unlockingATypeInQuizFillsInItsAnswersAndItHasNoHintToSell() throws Exception {
        Activity quiz = quiz(0, 2, 0, 0);
        // This quiz type has no hint, so the hint button's layout is GONE.
        assertEquals(View.GONE, quiz.findViewById(R.id.hint_button_layout).getVisibility());
        AppRunner.tap(quiz.findViewById(R.id.unlock_button_sub_layout));
        AppRunner.tap(quiz.findViewById(R.id.unlock_popup_ok_btn));
        // The unlock fills the fields itself: in each row the EditText is child 1, and the first
        // row now reads "meta".
        android.view.ViewGroup firstRow = (android.view.ViewGroup) ((android.view.ViewGroup) quiz.findViewById(R.id.answersLinearLayout)).getChildAt(0);
        assertEquals("meta", ((android.widget.EditText) firstRow.getChildAt(1)).getText().toString());
        AppRunner.idleUntil(() -> quiz.findViewById(R.id.correct_layout_popup) != null);
    }

    /** Shares the quiz with this text, and checks that Facebook got the picture with it. */
    private static void share(Activity quiz, String text) {
        // The log is cleared first, so get(0) for the "Facebook" tag below is this share's entry
        // and not an earlier one.
        org.robolectric.shadows.ShadowLog.clear();
        AppRunner.tap(quiz.findViewById(R.id.ask_button_sub_layout));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.quiz_page_fb_share_popup).getVisibility());
        ((android.widget.EditText) quiz.findViewById(R.id.fb_post_text_et)).setText(text);
        AppRunner.tap(quiz.findViewById(R.id.fb_share_popup_ok_btn));
        // The test waits for the error layout to show, then checks that it carries the fb_success
        // message.
        AppRunner.idleUntil(() -> quiz.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        assertTrue(AppRunner.visibleTexts(quiz).contains(quiz.getString(R.string.fb_success)));
        assertEquals("me/photos " + text, org.robolectric.shadows.ShadowLog.getLogsForTag("Facebook").get(0).msg);
    }

    @Test
    public void sharingAQuizPostsItsPictureWithTheTypedText() {
        // Multiple choice shares from its own view; the other types from the quiz screen.
        share(quiz(0, 0, 0, 0), "Which would you pick?");
        // The same helper runs once on a multiple-choice quiz and once on a type-in quiz.
        share(quiz(0, 1, 0, 0), "Can you type it?");
    }
}
