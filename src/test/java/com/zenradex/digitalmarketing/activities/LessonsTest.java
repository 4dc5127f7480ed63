/*
 * Drives the course's lesson screens through Robolectric, starting each test from the module map
 * the way a learner reaches them. A local course server is started before every test and stopped
 * after it, and each test opens a module by tapping its title and then follows the activities that
 * the taps start. Lesson progress, the static lesson-completed flag and shared preferences are set
 * up first where a test needs a lesson unlocked or a prompt due. The tests cover locked lessons,
 * the sign-in prompt, video and text lessons with glossary terms, the rate and text prompts, and
 * the drawer's entries.
 */
package com.zenradex.digitalmarketing.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.zenradex.digitalmarketing.AppRunner;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.fragments.YoutubeVideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Jobs 5, 6, 28, 30 and 31, reached from the module map as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    /**
     * The module map is opened once per test in the setup method, and the tests and the drawer
     * helper start their screens from it.
     */
    private Activity moduleMap;

    @Before
    public void startApp() throws Exception {
        // The local server has to be running before the module map is built, because the map loads
        // the course from it.
        AppRunner.startServer("course", false);
        moduleMap = AppRunner.moduleMap();
    }

    @After
    public void tearDown() {
        // Stopping the server after each test keeps one test's server state out of the next.
        AppRunner.stopServer();
    }

    private Activity openModule(String name) {
        // The module tile is found by its visible title and tapped, and the activity that the tap
        // started is returned.
        AppRunner.tap(AppRunner.findWithText(moduleMap, name));
        return AppRunner.next(moduleMap);
    }

    @Test
    public void openingAModuleListsItsLessons() {
        Activity lessons = openModule("Search Basics");
        // The first lesson is current and the rest are locked, so tapping the second lesson shows
        // the blocked message in place of opening it.
        assertEquals(LessonPageActivity.class, lessons.getClass());
        List<String> texts = AppRunner.visibleTexts(lessons);
        assertTrue(texts.contains("Search Basics"));
        assertTrue(texts.contains("What SEO is"));
        assertTrue(texts.contains("Search Basics Test"));
        // The next lessons wait for the first.
        AppRunner.tap(AppRunner.findWithText(lessons, "Keywords"));
        assertTrue(AppRunner.visibleTexts(lessons).contains(lessons.getString(R.string.blocked_lesson_click)));
    }

    @Test
    public void signedOutQuizLessonShowsTheSignInPrompt() {
        // The module's video and text lessons are done, so its quiz lesson is the current one.
        completeLessons(1001, 1002, 1003);
        Activity lessons = openModule("Search Basics");
        AppRunner.tap(AppRunner.findWithText(lessons, "Search Basics Test"));
        // The sign-in dialog is an overlay inside the lessons page, so no new activity is started,
        // as the null check on the next started activity confirms.
        assertEquals(View.VISIBLE, lessons.findViewById(R.id.dialog_layout).getVisibility());
        assertTrue(AppRunner.visibleTexts(lessons).contains(lessons.getString(R.string.popup_signIn_to_continue)));
        assertEquals(null, shadowOf(lessons).getNextStartedActivity());
    }

    @Test
    public void videoLessonPlaysItsSegmentThenOpensTheQuiz() {
        Activity lessons = openModule("Search Basics");
        AppRunner.tap(AppRunner.findWithText(lessons, "What SEO is"));
        Activity video = AppRunner.next(lessons);
        assertEquals(QuizVideoPageActivity.class, video.getClass());
        List<String> texts = AppRunner.visibleTexts(video);
        // The video tab and, beside it, the text tab with the page's markup rendered to its end.
        assertTrue(texts.indexOf("VIDEO") >= 0 && texts.indexOf("VIDEO") < texts.indexOf("TEXT"));
        // The label "1/2 - What SEO is" puts the segment's position before its lesson title.
        assertTrue(texts.contains("1/2 - What SEO is"));
        assertTrue(texts.contains("Write for people first."));
        // The markup sample is shown as literal text in a visible view and is not parsed.
        assertTrue(texts.contains("<title>Shoes</title>"));
        // This call is made only for its lookup, which shows that the closing sentence of the text
        // was rendered.
        AppRunner.textViewContaining(video, "Good titles get clicks.");

        // A glossary term in the text is tappable and shows its definition.
        android.text.Spanned spanned = (android.text.Spanned) AppRunner.textViewContaining(video, "A good keyword").getText();
        // Exactly one clickable span is expected, and it must cover only the word "keyword" and
        // not the whole sentence.
        android.text.style.ClickableSpan[] terms = spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class);
        assertEquals(1, terms.length);
        assertEquals("keyword", spanned.subSequence(spanned.getSpanStart(terms[0]), spanned.getSpanEnd(terms[0])).toString());
        // The span is clicked directly with its own TextView, so no touch coordinates are needed,
        // and the popup is then read from the application's latest popup window.
        terms[0].onClick(AppRunner.textViewContaining(video, "A good keyword"));
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("A word or phrase people type into a search engine.",
                ((android.widget.TextView) popup.getContentView().findViewById(R.id.glossary_text)).getText().toString());
        // The popup is dismissed so that it does not stay open over the video steps that follow.
        popup.dismiss();

        View overVideo = video.findViewById(R.id.layoutOverVideo);
        // The overlay becomes visible only after the player is ready, so the test waits for it
        // before tapping it to start playback.
        AppRunner.idleUntil(() -> overVideo.getVisibility() == View.VISIBLE);
        AppRunner.tap(overVideo);
        // Going to the text tab pauses the video; back on the video tab the learner plays it again.
        android.widget.TabHost tabs = (android.widget.TabHost) video.findViewById(android.R.id.tabhost);
        // The player is reached through the fragment's static accessor, so both tabs read the same
        // player.
        assertTrue(YoutubeVideoFragment.getPlayer().isPlaying());
        tabs.setCurrentTab(1);
        assertTrue(!YoutubeVideoFragment.getPlayer().isPlaying());
        tabs.setCurrentTab(0);
        AppRunner.tap(overVideo);
        assertTrue(YoutubeVideoFragment.getPlayer().isPlaying());
        // The learner drags the bar to the segment's last second (tenths of a second from its start).
        android.widget.SeekBar seekBar = (android.widget.SeekBar) video.findViewById(R.id.seek_bar);
        // The bar counts tenths of a second, so max - 10 is one second before the end of the
        // segment. With a max of 600 (60 s), progress 590 is 59.0 s. Passing true marks the change
        // as made by the user, and the end of the segment then starts the quiz.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, seekBar.getMax() - 10, true);

        android.content.Intent quiz = AppRunner.nextIntent(video);
        assertEquals(QuizQuestionPageActivity.class.getName(), quiz.getComponent().getClassName());
        // Quiz id 0 and lesson id 0 come from the extras of the started intent, with -1 as the
        // default when an extra is missing.
        assertEquals(0, quiz.getIntExtra("quizId", -1));
        assertEquals(0, quiz.getIntExtra("lessonId", -1));
        // The video page finishes itself once the quiz is started, so Back does not return to it.
        assertTrue(video.isFinishing());
    }

    /**
     * Each id is stored as a completed, not-started lesson with best score 5 in the app-wide
     * progress. It has to be called before a module is opened, so that the lessons page is built
     * with the lessons already unlocked.
     */
    private static void completeLessons(int... lessonIds) {
        for (int lessonId : lessonIds) {
            com.zenradex.digitalmarketing.models.LessonProgress done = new com.zenradex.digitalmarketing.models.LessonProgress();
            done.setLessonId(lessonId);
            done.setIsStarted(false);
            done.setIsCompleted(true);
            done.setBestScore(5);
            com.zenradex.digitalmarketing.AppManager.getInstance().getProgress().addStatistic(done);
        }
    }

    @Test
    public void lessonsWithOnlyVideoOrOnlyTextHaveOnePageAndNoTabs() {
        // Completing 1001 and 1002 unlocks the later lessons of the module, which lets the test
        // open both single-content lessons.
        completeLessons(1001, 1002);
        Activity lessons = openModule("Search Basics");
        AppRunner.tap(AppRunner.findWithText(lessons, "Keywords"));
        Activity videoOnly = AppRunner.next(lessons);
        // With only one kind of content, the pager holds one page and the tab host is hidden.
        assertEquals(1, ((android.support.v4.view.ViewPager) videoOnly.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.GONE, videoOnly.findViewById(android.R.id.tabhost).getVisibility());
        assertTrue(AppRunner.visibleTexts(videoOnly).contains("1/2 - Keywords"));

        // The lessons page is still on top after the video-only lesson, so its rows can be tapped
        // again.
        AppRunner.tap(AppRunner.findWithText(lessons, "Reading a page"));
        Activity textOnly = AppRunner.next(lessons);
        assertEquals(1, ((android.support.v4.view.ViewPager) textOnly.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.GONE, textOnly.findViewById(android.R.id.tabhost).getVisibility());
        // Checking that the text ends with "clicked." shows that the text-only page rendered its
        // text to the end.
        assertTrue(AppRunner.textViewContaining(textOnly, "click-through rate").getText().toString().endsWith("clicked."));
    }

    /** Taps the drawer's row with this title. */
    static void openFromDrawer(Activity activity, String title) {
        // Each row is built through the adapter with no view to reuse, so rows are found even when
        // they are not on screen.
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            // Rows without a name view, such as the header, are skipped. contentEquals compares
            // the title with the view's CharSequence, so styled text still matches.
            if (row.findViewById(R.id.txtName) != null
                    && title.contentEquals(((android.widget.TextView) row.findViewById(R.id.txtName)).getText())) {
                // The row's position is also passed as its id, which triggers the drawer's
                // item-click listener.
                drawer.performItemClick(row, i, i);
                return;
            }
        }
        // No row with a matching title fails the test and names the missing title.
        throw new AssertionError("no drawer row " + title);
    }

    @Test
    public void afterEnoughLessonsThePromptOffersToRateInTheStore() {
        // Six lessons completed; sharing, signing in and the half-course message are done already.
        android.content.SharedPreferences.Editor prefs = com.zenradex.digitalmarketing.utils.PrefUtils.editor();
        // The completed-lesson count of 6 and the flags for sharing, signing in and the text
        // message leave rating as the only prompt still due.
        prefs.putInt("CompletesCount", 6).putBoolean("shared", true).putBoolean("isLogin", true).putBoolean("text", true).commit();
        // The static flag marks that a lesson has just been completed, which makes the lessons
        // page start the prompt activity when it opens.
        com.zenradex.digitalmarketing.AppManager.lessonCompleted = true;
        Activity lessons = openModule("Search Basics");
        Activity prompt = AppRunner.next(lessons);
        assertEquals(DialogActivity.class, prompt.getClass());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.dialog_activity_popup_rate).getVisibility());
        assertTrue(AppRunner.visibleTexts(prompt).contains(prompt.getString(R.string.rate_popup_text)));
        assertTrue(AppRunner.visibleTexts(prompt).contains("RATE"));

        AppRunner.tap(prompt.findViewById(R.id.button_rate));
        android.content.Intent store = shadowOf(prompt).getNextStartedActivity();
        // The rate button opens the app's own store page with the market scheme and then finishes
        // the prompt.
        assertEquals("market://details?id=com.zenradex.digitalmarketing", store.getDataString());
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void theTextPromptSaysSomething() {
        android.content.SharedPreferences.Editor prefs = com.zenradex.digitalmarketing.utils.PrefUtils.editor();
        // Six lessons completed; sharing, rating and signing in are done already.
        prefs.putInt("CompletesCount", 6).putBoolean("shared", true).putBoolean("rated", true).putBoolean("isLogin", true).commit();
        com.zenradex.digitalmarketing.AppManager.lessonCompleted = true;
        Activity prompt = AppRunner.next(openModule("Search Basics"));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.dialog_activity_popup_text).getVisibility());
        assertTrue(AppRunner.visibleTexts(prompt).contains(prompt.getString(R.string.popup_text_text)));

        // Recreated, as after the system killed it in the background, it shows the same prompt.
        android.os.Bundle saved = new android.os.Bundle();
        // The state is saved through the instrumentation, and a new DialogActivity is built from
        // the same intent and restored from that bundle. The popup is then expected to be visible
        // again in the new activity.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(prompt, saved);
        Activity restored = org.robolectric.Robolectric.buildActivity(DialogActivity.class, prompt.getIntent()).setup(saved).get();
        assertEquals(View.VISIBLE, restored.findViewById(R.id.dialog_activity_popup_text).getVisibility());
    }

    @Test
    public void drawerRatesTheAppInTheStore() {
        openFromDrawer(moduleMap, "Rate the app");
        // The drawer entry starts the same store intent as the rate prompt, started from the
        // module map.
        assertEquals("market://details?id=com.zenradex.digitalmarketing", shadowOf(moduleMap).getNextStartedActivity().getDataString());
    }

    @Test
    public void glossaryPageListsTheCourseTerms() {
        openFromDrawer(moduleMap, "Glossary");
        Activity glossary = AppRunner.next(moduleMap);
        assertEquals(GlossaryPageActivity.class, glossary.getClass());
        List<String> texts = AppRunner.visibleTexts(glossary);
        // The glossary shows a section heading, a term and another term's definition.
        assertTrue(texts.contains("Search"));
        assertTrue(texts.contains("keyword"));
        assertTrue(texts.contains("Clicks divided by impressions."));
    }
}
