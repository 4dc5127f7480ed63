/*
 * Robolectric tests of pages opened from the module map's drawer: the leaderboard, the
 * other-courses grid and the settings. For the leaderboard they check both tabs, the marking of
 * the signed-in learner's row, and the error dialog shown when the server is gone. The grid should
 * launch a store link. Turning sound off in the settings is checked by counting the sounds played
 * through a recording SoundPool shadow during the same quiz, before and after the switch. Each
 * test starts the server and empties that shadow's list first, and stops the server afterwards.
 */
package com.zenradex.digitalmarketing.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.SoundPool;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppRunner;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.fragments.CoursePointsFragment;
import com.zenradex.digitalmarketing.fragments.TotalPointsFragment;
import com.zenradex.digitalmarketing.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

import standin.Backend;

/** Jobs 26, 27 and 29: the leaderboard, the other courses and the settings, each from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawerPagesTest.RecordingSoundPool.class)
public class DrawerPagesTest {

    /** Robolectric's SoundPool, noting each sound played (its own shadow notes only path and resource loads). */
    @Implements(SoundPool.class)
    public static class RecordingSoundPool extends ShadowSoundPool {
        /**
         * The list is static, so every shadow instance appends to the same list. It outlives a
         * single test and has to be emptied explicitly.
         */
        static final List<Integer> played = new ArrayList<>();

        @Implementation
        protected int _play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate, int playerIId) {
            played.add(soundID);
            return super._play(soundID, leftVolume, rightVolume, priority, loop, rate, playerIId);
        }
    }

    private Backend backend;

    @Before
    public void startServer() throws Exception {
        backend = AppRunner.startServer("course", false);
        // Emptied here because the static list keeps the ids played by earlier tests.
        RecordingSoundPool.played.clear();
    }

    @After
    public void tearDown() {
        AppRunner.stopServer();
    }

    /**
     * Taps the drawer entry with the given title through the lessons test's helper and returns the
     * activity that the tap started.
     */
    private static Activity fromDrawer(Activity moduleMap, String title) {
        LessonsTest.openFromDrawer(moduleMap, title);
        return AppRunner.next(moduleMap);
    }

    /** The leaderboard once both lists have come, on the given tab; gives the texts of that tab's page. */
    private static List<String> leaderboardTab(Activity leaderboard, int tab) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) leaderboard.findViewById(R.id.pager);
        // The pager gains one child per list as it arrives. Settling inside the condition lets
        // queued work run, so the wait ends only once both pages exist.
        AppRunner.idleUntil(() -> {
            AppRunner.settle();
            return pager.getChildCount() == 2;
        });
        ((FragmentTabHost) leaderboard.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        AppRunner.settle();
        // Switching the host's tab must move the pager to the same index. Checking it here makes a
        // mismatch fail before any texts are read.
        assertEquals(tab, pager.getCurrentItem());
        Class<?> page = tab == 0 ? CoursePointsFragment.class : TotalPointsFragment.class;
        // Only a fragment of the tab's class whose view sits directly in the pager counts as the
        // shown page; fragments without a view or attached elsewhere are skipped.
        for (android.support.v4.app.Fragment fragment : ((android.support.v4.app.FragmentActivity) leaderboard)
                .getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.getView() != null && fragment.getView().getParent() == pager)
                return AppRunner.visibleTexts(fragment.getView());
        }
        // Reached when no fragment of that class is attached to the pager.
        throw new AssertionError("no page " + tab);
    }

    /**
     * Finds the view whose text contains the name and casts it to TextView, so its colour can be
     * read.
     */
    private static TextView row(Activity leaderboard, String name) {
        return (TextView) AppRunner.textViewContaining(leaderboard, name);
    }

    @Test
    public void theLeaderboardShowsBothListsWithTheLearnerMarked() throws Exception {
        AppRunner.signedIn(backend, "ann@example.com", "secret1");
        Activity leaderboard = fromDrawer(AppRunner.moduleMap(), "Leaderboard");
        assertEquals(LeaderboardPageActivity.class, leaderboard.getClass());

        List<String> course = leaderboardTab(leaderboard, 0);
        // The expected list is the header followed by rank, name and points for each row. Four
        // learners give 1 + 4*3 = 13 entries, ordered by points from highest to lowest.
        assertEquals(java.util.Arrays.asList(leaderboard.getString(R.string.leader_board_header),
                "1", "Cara Top", "29 pts", "2", "Ann Learner", "14 pts", "3", "Dev Middle", "5 pts", "4", "Ben Waiting", "0 pts"), course);
        // White text marks the signed-in learner's row, and any other row has a different colour.
        assertEquals(Color.WHITE, row(leaderboard, "Ann Learner").getCurrentTextColor());
        assertTrue(Color.WHITE != row(leaderboard, "Cara Top").getCurrentTextColor());

        List<String> total = leaderboardTab(leaderboard, 1);
        // With the header at index 0, index 2 is the first row's name and index 6 is the second
        // row's points.
        assertEquals("Cara Top", total.get(2));
        assertEquals("54 pts", total.get(6));
    }

    @Test
    public void aSignedOutLearnerSeesTheLeaderboardWithNoRowMarked() {
        Activity leaderboard = fromDrawer(AppRunner.moduleMap(), "Leaderboard");
        leaderboardTab(leaderboard, 0);
        // With nobody signed in, no row may be white.
        for (String name : new String[]{"Ann Learner", "Ben Waiting", "Cara Top", "Dev Middle"})
            assertTrue(Color.WHITE != row(leaderboard, name).getCurrentTextColor());
    }

    @Test
    public void withTheServerDownTheLeaderboardSaysSo() {
        Activity moduleMap = AppRunner.moduleMap();
        // The server stops after the module map has loaded but before the leaderboard opens, so
        // only the leaderboard's requests fail.
        AppRunner.stopServer();
        Activity leaderboard = fromDrawer(moduleMap, "Leaderboard");
        AppRunner.idleUntil(() -> leaderboard.findViewById(R.id.dialog_layout).getVisibility() == View.VISIBLE);
        // Only a non-empty dialog title is required, not any particular wording.
        assertTrue(((TextView) leaderboard.findViewById(R.id.dialog_title)).getText().length() > 0);
    }

    @Test
    public void anotherCourseOpensInTheStore() {
        Activity similar = fromDrawer(AppRunner.moduleMap(), "Other courses");
        assertEquals(SimilarCoursesPageActivity.class, similar.getClass());
        GridView grid = (GridView) similar.findViewById(R.id.similarPageLayout);
        // The adapter is set only when the course list arrives, so the test waits for it before
        // counting two courses.
        AppRunner.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        // Settling lays out the grid, so that getChildAt(1) returns the view of the second item.
        AppRunner.settle();
        // Clicking position 1 should start an ACTION_VIEW intent to the market URL with that
        // course's package appended.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent store = shadowOf(similar).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(similar.getString(R.string.market_url) + "com.example.emailmarketing", store.getData().toString());
    }

    @Test
    public void switchingTheSoundOffSilencesTheQuiz() throws Exception {
        AppRunner.signedIn(backend, "ann@example.com", "secret1");
        Activity moduleMap = AppRunner.moduleMap();
        // First run with sound on: strike both options, check the answer, and expect at least one
        // recorded sound.
        Activity quiz = QuizTest.quiz(0, 1, 1, 0);
        QuizTest.strike(AppRunner.findWithText(quiz, "Keyword stuffing"));
        QuizTest.strike(AppRunner.findWithText(quiz, "Hidden text"));
        assertTrue(QuizTest.check(quiz));
        assertTrue(RecordingSoundPool.played.size() > 0);

        Activity settings = fromDrawer(moduleMap, "Settings");
        assertEquals(SettingsActivity.class, settings.getClass());
        TextView sound = (TextView) settings.findViewById(R.id.settings_sound_item_text);
        // Blue text means sound is on. One tap stores SOUND_IS_ON as false and turns the text
        // gray.
        assertEquals(settings.getResources().getColor(R.color.settings_blue), sound.getCurrentTextColor());
        settings.findViewById(R.id.settings_sound_item).performClick();
        // The default of true makes a missing key fail the test as well.
        assertFalse(PrefUtils.prefs().getBoolean("SOUND_IS_ON", true));
        assertEquals(settings.getResources().getColor(R.color.settings_gray), sound.getCurrentTextColor());

        // Emptied so that only the second run's sounds are counted.
        RecordingSoundPool.played.clear();
        quiz = QuizTest.quiz(0, 1, 1, 0);
        QuizTest.strike(AppRunner.findWithText(quiz, "Keyword stuffing"));
        QuizTest.strike(AppRunner.findWithText(quiz, "Hidden text"));
        assertTrue(QuizTest.check(quiz));
        // Settling lets any queued playback run before asserting that no sound was played.
        AppRunner.settle();
        assertEquals(0, RecordingSoundPool.played.size());
    }
}
