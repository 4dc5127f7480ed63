/*
 * Robolectric tests of one lesson's forum against the course server. Other users' posts are seeded
 * straight on the backend through their own sessions. The forum is reached from the video lesson,
 * from the quiz screen or directly by an intent. The tests check threading, paging,
 * pull-to-refresh, writing, replying, editing and deleting, and the sign-in prompt for signed-out
 * learners. What the server holds is read back through a fresh device session, so assertions cover
 * both the screen and the backend. Each test starts the server before it and stops it after it.
 */
package com.zenradex.digitalmarketing.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zenradex.digitalmarketing.AppRunner;
import com.zenradex.digitalmarketing.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Backend;

/** Jobs 11 and 12: a lesson's forum, read, paged and refreshed; posts written, answered, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    /**
     * The lesson whose forum every seeded post, forum intent and server query uses.
     */
    private static final int LESSON = 1001;

    private Backend backend;

    @Before
    public void startServer() throws Exception {
        backend = AppRunner.startServer("course", false);
    }

    @After
    public void tearDown() {
        AppRunner.stopServer();
    }

    /** Writes a post on the server as another user; gives its id. */
    private int postAs(String email, String password, Integer parent, String text) throws Exception {
        // Signs in on the backend directly, so the post comes from that user without touching the
        // app's own session.
        String session = AppRunner.sessionOf(backend, email, password);
        JSONObject body = new JSONObject().put("lessonID", LESSON).put("text", text);
        // A null parent writes a top-level post; any other value makes the post a reply to that
        // post id.
        if (parent != null)
            body.put("parentID", parent);
        return backend.handle("AddDiscussionPost", session, body).getInt("id");
    }

    private JSONArray serverPosts() {
        try {
            // Each call opens a new device session and reads up to 100 posts from index 0, enough
            // for the 25-post test. A JSON error becomes an AssertionError, so lambdas passed to
            // idleUntil need no throws clause.
            String session = backend.handle("AuthenticateDevice", null, new JSONObject()).getString("sessionID");
            return backend.handle("GetDiscussion", session, new JSONObject().put("lessonID", LESSON).put("index", 0).put("count", 100))
                    .getJSONArray("posts");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The forum as a lesson's forum button opens it (the app started), once its first page has loaded. */
    private ActivityController<ForumActivity> openForum() {
        // The module map is opened only when no app activity is current yet, so a test that
        // already opened it is not disturbed.
        if (com.zenradex.digitalmarketing.activities.BaseActivity.getCurrentActivity() == null)
            AppRunner.moduleMap();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumActivity.class)
                .putExtra("lessonId", LESSON).putExtra("lessonName", "What SEO is");
        ActivityController<ForumActivity> controller = Robolectric.buildActivity(ForumActivity.class, intent).setup();
        // The adapter is assigned once the first page arrives, and settling then lays out its
        // rows.
        AppRunner.idleUntil(() -> controller.get().adapter != null);
        AppRunner.settle();
        return controller;
    }

    private static ListView list(Activity forum) {
        return (ListView) forum.findViewById(R.id.forum_list);
    }

    private static View row(Activity forum, int position) {
        // Asking the adapter for a fresh row with a null convertView works whether or not the
        // ListView has laid that position out.
        ListView list = list(forum);
        return list.getAdapter().getView(position, null, list);
    }

    private Activity signedInMap() throws Exception {
        AppRunner.signedIn(backend, "ann@example.com", "secret1");
        return AppRunner.moduleMap();
    }

    @Test
    public void theVideoLessonsForumButtonShowsTheThread() throws Exception {
        // A post and a reply to it are seeded before the app starts, so the first load holds both.
        int first = postAs("cara@example.com", "secret3", null, "Is SEO worth it?");
        postAs("dev@example.com", "secret4", first, "Yes, in the long run.");
        Activity moduleMap = AppRunner.moduleMap();
        AppRunner.tap(AppRunner.findWithText(moduleMap, "Search Basics"));
        Activity lessons = AppRunner.next(moduleMap);
        AppRunner.tap(AppRunner.findWithText(lessons, "What SEO is"));
        Activity video = AppRunner.next(lessons);
        video.findViewById(R.id.forum_button).performClick();
        Activity forum = AppRunner.next(video);
        assertEquals(ForumActivity.class, forum.getClass());
        AppRunner.idleUntil(() -> AppRunner.visibleTexts(forum).contains("Yes, in the long run."));
        java.util.List<String> texts = AppRunner.visibleTexts(forum);
        assertTrue(texts.contains("What SEO is"));
        assertTrue(texts.contains("Cara Top"));
        assertTrue(texts.contains("Is SEO worth it?"));
        assertTrue(texts.contains("Dev Middle"));
        // The reply is indented one level, the post not at all.
        assertEquals(0, row(forum, 0).findViewById(R.id.item_depth).getLayoutParams().width);
        assertTrue(row(forum, 1).findViewById(R.id.item_depth).getLayoutParams().width > 0);
    }

    @Test
    public void theQuizScreensForumButtonOpensItsLessonsForum() {
        AppRunner.moduleMap();
        Activity quiz = QuizTest.quiz(0, 0, 0, 0);
        quiz.findViewById(R.id.forum_button_sub_layout).performClick();
        // The test reads the intent the quiz started, not a running forum, and checks the lesson
        // id and name it carries.
        Intent forum = AppRunner.nextIntent(quiz);
        assertEquals(ForumActivity.class.getName(), forum.getComponent().getClassName());
        assertEquals(LESSON, forum.getIntExtra("lessonId", -1));
        assertEquals("What SEO is", forum.getStringExtra("lessonName"));
    }

    @Test
    public void theListsEndLoadsTheLastPageAndDropsTheFooter() throws Exception {
        // Twenty-five top-level posts against a first page of 20 leave five for a second page.
        for (int i = 1; i <= 25; i++)
            postAs("cara@example.com", "secret3", null, "Post " + i);
        ForumActivity forum = openForum().get();
        ListView list = list(forum);
        // The adapter's count includes the footer, so subtracting it leaves the 20 loaded posts.
        assertEquals(20, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(1, list.getFooterViewsCount());

        // Selecting position 20, the footer, moves the list to its end, which loads the last five
        // posts. With all 25 loaded the footer is gone.
        list.setSelection(20);
        AppRunner.settle();
        AppRunner.idleUntil(() -> forum.adapter.getCount() == 25);
        AppRunner.settle();
        assertEquals(0, list(forum).getFooterViewsCount());
    }

    @Test
    public void pullingTheListDownShowsTheServersChanges() throws Exception {
        int post = postAs("cara@example.com", "secret3", null, "First draft");
        ForumActivity forum = openForum().get();
        String session = AppRunner.sessionOf(backend, "cara@example.com", "secret3");
        // The edit is made on the server after the forum has loaded, so only a refresh can show
        // it.
        backend.handle("EditDiscussionPost", session, new JSONObject().put("postID", post).put("text", "Second draft"));

        View refresh = forum.findViewById(R.id.forum_top_refresh);
        // A down at y 10, a move to half the view's height and an up there, within 100 ms, act as
        // a pull-down on the refresh view.
        long now = SystemClock.uptimeMillis();
        float bottom = refresh.getHeight() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, bottom, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, bottom, 0));
        AppRunner.idleUntil(() -> AppRunner.visibleTexts(forum).contains("Second draft"));
        assertFalse(AppRunner.visibleTexts(forum).contains("First draft"));
    }

    @Test
    public void anEmptyForumInvitesTheFirstPost() throws Exception {
        signedInMap();
        ActivityController<ForumActivity> controller = openForum();
        ForumActivity forum = controller.get();
        assertEquals(View.VISIBLE, forum.findViewById(R.id.tap_here_parent).getVisibility());
        forum.findViewById(R.id.write_post_text).performClick();
        Activity write = AppRunner.next(forum);
        assertEquals(WritePostActivity.class, write.getClass());
        ((EditText) write.findViewById(R.id.write_page_post_et)).setText("Hello, class.");
        AppRunner.tap(write.findViewById(R.id.write_page_post_btn));
        // The write screen finishes as soon as the post is sent, and the server's copy is awaited
        // separately.
        assertTrue(write.isFinishing());
        AppRunner.idleUntil(() -> serverPosts().length() == 1);
        assertEquals("Hello, class.", serverPosts().getJSONObject(0).getString("text"));
        // A post written from the empty forum's invitation has no parent.
        assertTrue(serverPosts().getJSONObject(0).isNull("parentID"));

        // Pausing and resuming the forum makes it show the new post and hide the invitation.
        controller.pause().resume();
        AppRunner.idleUntil(() -> AppRunner.visibleTexts(forum).contains("Hello, class."));
        assertEquals(View.GONE, forum.findViewById(R.id.tap_here_parent).getVisibility());
    }

    @Test
    public void anEmptyPostIsNotSent() throws Exception {
        signedInMap();
        Activity write = AppRunner.show(new Intent(RuntimeEnvironment.getApplication(), WritePostActivity.class)
                .putExtra("forum", LESSON).putExtra("type", 0));
        ((EditText) write.findViewById(R.id.write_page_post_et)).setText("  \n ");
        AppRunner.tap(write.findViewById(R.id.write_page_post_btn));
        assertEquals(View.VISIBLE, write.findViewById(R.id.dialog_layout).getVisibility());
        assertFalse(write.isFinishing());
        // Settling first means any late request would reach the server before the empty list is
        // asserted.
        AppRunner.settle();
        assertEquals(0, serverPosts().length());
    }

    @Test
    public void replyingToAPostNamesItsWriter() throws Exception {
        int first = postAs("cara@example.com", "secret3", null, "Any tips?");
        signedInMap();
        ForumActivity forum = openForum().get();
        row(forum, 0).findViewById(R.id.forum_item_reply).performClick();
        Activity write = AppRunner.next(forum);
        // The header names the writer of the replied-to post through the string resource's format
        // argument.
        assertEquals(write.getString(R.string.write_page_write_to, "Cara Top"),
                ((android.widget.TextView) write.findViewById(R.id.write_to_text)).getText().toString());
        ((EditText) write.findViewById(R.id.write_page_post_et)).setText("Use long-tail keywords.");
        AppRunner.tap(write.findViewById(R.id.write_page_post_btn));
        AppRunner.idleUntil(() -> serverPosts().length() == 2);
        JSONObject reply = serverPosts().getJSONObject(1);
        // The reply's parent is the seeded post, and the writer is the signed-in learner rather
        // than that post's author.
        assertEquals(first, reply.getInt("parentID"));
        assertEquals("Ann Learner", reply.getString("userName"));
    }

    /** Opens the menu of a row, as its owner sees it. */
    private View openMenu(ForumActivity forum, View row) {
        row.findViewById(R.id.forum_item_menu).performClick();
        // The row's menu is a PopupWindow, taken here as the latest one the application has shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        return menu.getContentView();
    }

    @Test
    public void onlyOnesOwnPostCanBeEdited() throws Exception {
        postAs("cara@example.com", "secret3", null, "Cara's question");
        postAs("ann@example.com", "secret1", null, "Ann's first try");
        signedInMap();
        ForumActivity forum = openForum().get();
        // Row 0 is another user's post, so its menu is hidden; row 1 is the learner's own post and
        // shows it.
        assertEquals(View.INVISIBLE, row(forum, 0).findViewById(R.id.forum_item_menu).getVisibility());
        View own = row(forum, 1);
        assertEquals(View.VISIBLE, own.findViewById(R.id.forum_item_menu).getVisibility());

        openMenu(forum, own).findViewById(R.id.popup_menu_edit).performClick();
        Activity write = AppRunner.next(forum);
        EditText text = (EditText) write.findViewById(R.id.write_page_post_et);
        // The edit screen opens filled with the post's current text.
        assertEquals("Ann's first try", text.getText().toString());
        text.setText("Ann's better try");
        AppRunner.tap(write.findViewById(R.id.write_page_post_btn));
        AppRunner.idleUntil(() -> serverPosts().toString().contains("Ann's better try"));
        // The other user's post keeps its text, so only the learner's own post was changed.
        assertEquals("Cara's question", serverPosts().getJSONObject(0).getString("text"));
    }

    @Test
    public void deletingOnesOwnPostReloadsTheList() throws Exception {
        postAs("cara@example.com", "secret3", null, "Cara stays");
        postAs("ann@example.com", "secret1", null, "Ann goes");
        signedInMap();
        ForumActivity forum = openForum().get();
        // Remove asks for confirmation in a second popup, which becomes the latest popup once
        // settled.
        openMenu(forum, row(forum, 1)).findViewById(R.id.popup_menu_remove).performClick();
        AppRunner.settle();
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(forum.getString(R.string.forum_are_you_sure), ((android.widget.TextView) dialog.getContentView()
                .findViewById(R.id.remove_dialog_title)).getText().toString());
        dialog.getContentView().findViewById(R.id.remove_positive_button).performClick();
        // Confirming deletes the post on the server and reloads the list down to one row.
        AppRunner.idleUntil(() -> forum.adapter.getCount() == 1);
        assertEquals(1, serverPosts().length());
        assertEquals("Cara stays", serverPosts().getJSONObject(0).getString("text"));
        assertFalse(AppRunner.visibleTexts(forum).contains("Ann goes"));
    }

    @Test
    public void aSignedOutLearnerIsAskedToSignInToWrite() throws Exception {
        postAs("cara@example.com", "secret3", null, "Welcome!");
        ForumActivity forum = openForum().get();
        // Signed out, not even the learner's rows show a menu, so no post can be edited.
        assertEquals(View.INVISIBLE, row(forum, 0).findViewById(R.id.forum_item_menu).getVisibility());
        forum.findViewById(R.id.forum_add_post).performClick();
        Intent dialog = AppRunner.nextIntent(forum);
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        // Adding a post while signed out starts the dialog activity flagged as coming from the
        // forum, not the write screen. Replying leads to the same dialog.
        assertTrue(dialog.getBooleanExtra("fromForumPage", false));
        row(forum, 0).findViewById(R.id.forum_item_reply).performClick();
        assertEquals(DialogActivity.class.getName(), AppRunner.nextIntent(forum).getComponent().getClassName());
    }
}
