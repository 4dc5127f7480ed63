/*
 * Drives MainActivity under Robolectric against a local backend that AppRunner.startServer loads
 * from a named course fixture, then follows each activity it launches with AppRunner.next to check
 * where start-up lands. State is shared across steps through the AppManager singleton, values
 * stored with SaveUtils and the running server. Tests store their login, session, progress or
 * preference values before calling start(), because the launch reads them during setup. After each
 * test the server is stopped.
 */
package com.zenradex.digitalmarketing.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.AppRunner;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.Backend;

/** Jobs 1-3 and 33: from the launcher activity to the module map, and the start-up's error paths. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * Runs even when a test has already stopped the server itself, as the cached-course test does,
     * so each test starts its own backend from scratch.
     */
    @After
    public void tearDown() {
        AppRunner.stopServer();
    }

    /**
     * setup() takes MainActivity through create, start and resume, so its start-up requests are
     * already under way when the test looks at what it launched.
     */
    private static Activity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void anonymousFirstStartReachesTheModuleMap() throws Exception {
        // false here, where launchPopupYesActionIsFollowed passes true and sees a
        // LaunchPopupActivity before the module map.
        AppRunner.startServer("course", false);
        Activity moduleMap = AppRunner.moduleMap();

        assertEquals(ModulePageActivity.class, moduleMap.getClass());
        List<String> texts = AppRunner.visibleTexts(moduleMap);
        assertTrue(texts.contains("Search Basics"));
        assertTrue(texts.contains("Advertising"));
        // Nothing was stored for a login, so start-up stays anonymous.
        assertFalse(AppManager.getInstance().getIsLoggedIn());
    }

    @Test
    public void signedInStartPushesAndFetchesProgress() throws Exception {
        Backend backend = AppRunner.startServer("course", false);
        // Called before start() so that start-up finds a saved sign-in for this user.
        AppRunner.signedIn(backend, "ann@example.com", "secret1");
        // Progress made offline, not pushed yet.
        SaveUtils.saveString("pushProgress", "{\"lessonProgress\": [{\"lessonID\": 1003, \"score\": 7, \"bestScore\": 7,"
                + " \"attempt\": 1, \"isStarted\": false, \"activeQuizID\": 0}], \"quizProgress\": [], \"pointExchanges\": []}");

        // next returns the activity that the given one started once its loading is done.
        Activity moduleMap = AppRunner.next(start());

        assertEquals(ModulePageActivity.class, moduleMap.getClass());
        assertTrue(AppManager.getInstance().getIsLoggedIn());
        assertEquals("Ann Learner", AppManager.getInstance().getCurrentUser().getName());
        // The server's progress (two lessons) and the one pushed at start-up.
        assertEquals(3, AppManager.getInstance().getProgress().getAllStatistics().size());
        // 21 comes from the server's two lessons (8 and 6) plus the 7 scored offline, so it only
        // holds if the pushed lesson is counted along with the fetched ones.
        assertEquals(8 + 6 + 7, AppManager.getInstance().getProgress().getPoints());
    }

    @Test
    public void launchPopupYesActionIsFollowed() throws Exception {
        AppRunner.startServer("course", true);
        Activity main = start();
        Activity popup = AppRunner.next(main);
        assertEquals(LaunchPopupActivity.class, popup.getClass());
        assertTrue(AppRunner.visibleTexts(popup).contains("A new module is out!"));

        ViewGroup buttons = (ViewGroup) popup.findViewById(R.id.launch_popup_button_layout);
        // The first child of the button layout is taken as the yes action.
        AppRunner.tap(buttons.getChildAt(0));
        assertTrue(popup.isFinishing());
        Intent result = shadowOf(popup).getResultIntent();
        // Robolectric does not hand the popup's result back on its own, so the test passes the
        // popup's code and intent to main against the intent main started for a result.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                shadowOf(popup).getResultCode(), result);

        Activity moduleMap = AppRunner.next(main);
        assertEquals(ModulePageActivity.class, moduleMap.getClass());
        // The popup's action reaches the module map as a page name in the NAVIGATE_PAGE extra.
        assertEquals("ModulePageActivity", moduleMap.getIntent().getStringExtra(MainActivity.NAVIGATE_PAGE));
    }

    @Test
    public void groupedCourseOpensGroupsAndAGroupItsModules() throws Exception {
        AppRunner.startServer("course_groups", false);
        // With the grouped fixture, start-up opens GroupActivity instead of the module map.
        Activity groups = AppRunner.next(start());
        assertEquals(GroupActivity.class, groups.getClass());
        // Organic is a half-width group with no second one beside it; Paid takes a full row.
        assertTrue(AppRunner.visibleTexts(groups).contains("Organic"));
        assertTrue(AppRunner.visibleTexts(groups).contains("Paid"));

        AppRunner.tap(AppRunner.findWithText(groups, "Paid"));
        Activity moduleMap = AppRunner.next(groups);
        assertEquals(ModulePageActivity.class, moduleMap.getClass());
        List<String> texts = AppRunner.visibleTexts(moduleMap);
        assertTrue(texts.contains("Advertising"));
        // Only the tapped group's modules are listed.
        assertFalse(texts.contains("Search Basics"));
    }

    @Test
    public void cachedCourseWithTheServerDownOpensTheModuleMap() throws Exception {
        AppRunner.startServer("course", false);
        // The first run loads and caches the course, so the second start below has to work from
        // the cache once the server is gone.
        AppRunner.next(start());
        AppRunner.stopServer();

        Activity moduleMap = AppRunner.next(start());
        assertEquals(ModulePageActivity.class, moduleMap.getClass());
        assertTrue(AppRunner.visibleTexts(moduleMap).contains("Search Basics"));
    }

    @Test
    public void nothingCachedAndTheServerDownShowsTheConnectionError() throws Exception {
        // No server is started here, so start-up has neither a cached course nor a backend to load
        // from.
        AppRunner.freshProcess();
        Activity main = start();
        // Waits until the dialog appears, since the error is shown only after the failed request
        // comes back.
        AppRunner.idleUntil(() -> main.findViewById(R.id.dialog_layout).getVisibility() == View.VISIBLE);
        assertTrue(AppRunner.visibleTexts(main).contains(main.getString(R.string.internet_connection_failed)));
    }

    /** A fresh server, and Ann's sign-in saved on the device with this password. */
    private static void savedLogin(String password) throws Exception {
        AppRunner.startServer("course", false);
        SaveUtils.saveBoolean("isLogin", true);
        SaveUtils.saveString("email", "ann@example.com");
        // Only the hash of the password is stored, so any password other than secret1 gives a
        // saved login that the server refuses.
        SaveUtils.saveString("password", Backend.passwordHash(password));
    }

    @Test
    public void savedLoginWithUnpushedProgressSignsInAfterTheServerLostTheSession() throws Exception {
        savedLogin("secret1");
        // The server does not know this session, so start-up has to sign in again with the saved
        // email and hash, and the pushed progress must end up on that account.
        SaveUtils.saveString("sessionId", "a-session-the-server-lost");
        SaveUtils.saveString("pushProgress", "{\"lessonProgress\": [{\"lessonID\": 1003, \"score\": 7, \"bestScore\": 7,"
                + " \"attempt\": 1, \"isStarted\": false, \"activeQuizID\": 0}], \"quizProgress\": [], \"pointExchanges\": []}");

        Activity moduleMap = AppRunner.next(start());
        assertEquals(ModulePageActivity.class, moduleMap.getClass());
        assertTrue(AppManager.getInstance().getIsLoggedIn());
        // The progress pushed before signing in is Ann's.
        assertEquals(8 + 6 + 7, AppManager.getInstance().getProgress().getPoints());
    }

    @Test
    public void locationSwitchedOffIsNotSent() throws Exception {
        AppRunner.startServer("course", false);
        // Written before start() so that start-up reads the setting as off.
        com.zenradex.digitalmarketing.utils.PrefUtils.editor().putBoolean("LOCATION_IS_ON", false).commit();
        // Captures what is printed while the app starts up; GetCourse must show that requests were
        // made at all, while SetDeviceLocation must be missing.
        String requests = AppRunner.printedWhile(() -> AppRunner.next(start()));
        assertTrue(requests.contains("stand-in: GetCourse"));
        assertFalse(requests.contains("SetDeviceLocation"));
    }

    @Test
    public void savedLoginThatTheServerRefusesIsClearedAndLeadsToSignIn() throws Exception {
        savedLogin("an old password");
        Activity main = start();
        AppRunner.idleUntil(() -> main.findViewById(R.id.dialog_layout).getVisibility() == View.VISIBLE);
        assertTrue(AppRunner.visibleTexts(main).contains(main.getString(R.string.main_wrong_credentials)));
        // The saved flag is already cleared while the dialog is still showing, before any tap.
        assertFalse(SaveUtils.getBoolean("isLogin"));

        AppRunner.tap(main.findViewById(R.id.positive_button));
        Activity moduleMap = AppRunner.next(main);
        // The positive button leads main to open the next page with LoginPageActivity as its
        // NAVIGATE_PAGE extra.
        assertEquals("LoginPageActivity", moduleMap.getIntent().getStringExtra(MainActivity.NAVIGATE_PAGE));
    }
}
