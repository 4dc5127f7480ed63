package com.zenradex.digitalmarketing.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.zenradex.digitalmarketing.AppRunner;
import com.zenradex.digitalmarketing.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Jobs 5, 6, 28, 30 and 31, reached from the module map as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    private Activity moduleMap;

    @Before
    public void startApp() throws Exception {
        AppRunner.startServer("course", false);
        moduleMap = AppRunner.moduleMap();
    }

    @After
    public void tearDown() {
        AppRunner.stopServer();
    }

    private Activity openModule(String name) {
        AppRunner.tap(AppRunner.findWithText(moduleMap, name));
        return AppRunner.next(moduleMap);
    }

    @Test
    public void openingAModuleListsItsLessons() {
        Activity lessons = openModule("Search Basics");
        assertEquals(LessonPageActivity.class, lessons.getClass());
        List<String> texts = AppRunner.visibleTexts(lessons);
        assertTrue(texts.contains("Search Basics"));
        assertTrue(texts.contains("What SEO is"));
        assertTrue(texts.contains("Search Basics Test"));
    }

    @Test
    public void signedOutQuizLessonShowsTheSignInPrompt() {
        // The module's video and text lessons are done, so its quiz lesson is the current one.
        for (int lessonId : new int[]{1001, 1002, 1003}) {
            com.zenradex.digitalmarketing.models.LessonProgress done = new com.zenradex.digitalmarketing.models.LessonProgress();
            done.setLessonId(lessonId);
            done.setIsStarted(false);
            done.setIsCompleted(true);
            done.setBestScore(5);
            com.zenradex.digitalmarketing.AppManager.getInstance().getProgress().addStatistic(done);
        }
        Activity lessons = openModule("Search Basics");
        AppRunner.tap(AppRunner.findWithText(lessons, "Search Basics Test"));
        assertEquals(View.VISIBLE, lessons.findViewById(R.id.dialog_layout).getVisibility());
        assertTrue(AppRunner.visibleTexts(lessons).contains(lessons.getString(R.string.popup_signIn_to_continue)));
        assertEquals(null, shadowOf(lessons).getNextStartedActivity());
    }

    @Test
    public void glossaryPageListsTheCourseTerms() {
        ListView drawer = (ListView) moduleMap.findViewById(R.id.left_drawer);
        int glossaryRow = -1;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            if (row.findViewById(R.id.txtName) != null
                    && "Glossary".contentEquals(((android.widget.TextView) row.findViewById(R.id.txtName)).getText()))
                glossaryRow = i;
        }
        drawer.performItemClick(null, glossaryRow, glossaryRow);
        Activity glossary = AppRunner.next(moduleMap);
        assertEquals(GlossaryPageActivity.class, glossary.getClass());
        List<String> texts = AppRunner.visibleTexts(glossary);
        assertTrue(texts.contains("Search"));
        assertTrue(texts.contains("keyword"));
        assertTrue(texts.contains("Clicks divided by impressions."));
    }
}
