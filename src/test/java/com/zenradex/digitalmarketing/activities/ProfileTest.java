/*
 * Drives the profile screens through Robolectric against a local backend. Each test starts signed
 * in, and the profile is opened from the header of the drawer. The UI is acted on through the app,
 * and the result is then checked both on screen and by querying the backend directly with the
 * stored session id. This covers the displayed points and achievements, resetting progress,
 * editing the account and password, linking and unlinking a social service, uploading a cropped
 * avatar, and the achievement popup that follows a pushed lesson.
 */
package com.zenradex.digitalmarketing.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.AppRunner;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.requests.PushProgressRequest;
import com.zenradex.digitalmarketing.utils.JSONUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import standin.Backend;

/** Jobs 19-25: the profile, its reset and edit, avatar, linked accounts and achievements. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The backend object returned by startServer is held so that tests can make calls against the
     * server's state, bypassing the app.
     */
    private Backend backend;
    private Activity moduleMap;

    @Before
    public void signIn() throws Exception {
        backend = AppRunner.startServer("course", false);
        // The helper signs the test user in, so the setup of every test runs with a session
        // already in place.
        AppRunner.signedIn(backend, "ann@example.com", "secret1");
        moduleMap = AppRunner.moduleMap();
    }

    @After
    public void tearDown() {
        AppRunner.stopServer();
    }

    private JSONObject serverProfile() throws Exception {
        // The profile is fetched with the same session the app stored, which shows what the server
        // holds after an edit, with no UI in between.
        return backend.handle("GetProfile", SaveUtils.getString("sessionId"), new JSONObject());
    }

    /** The profile page, opened from the drawer's header, once it has loaded. */
    private Activity profile() {
        return profile("Ann Learner");
    }

    private Activity profile(String name) {
        ListView drawer = (ListView) moduleMap.findViewById(R.id.left_drawer);
        // Row 0 is the drawer's header, and its profile view is clicked to open the profile page.
        drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.profile).performClick();
        Activity profile = AppRunner.next(moduleMap);
        // The profile loads asynchronously, so the test waits until the expected user name is
        // shown before returning the page.
        AppRunner.idleUntil(() -> AppRunner.visibleTexts(profile).contains(name));
        return profile;
    }

    @Test
    public void profileShowsPointsAndAchievements() {
        Activity profile = profile();
        assertEquals(ProfilePageActivity.class, profile.getClass());
        List<String> texts = AppRunner.visibleTexts(profile);
        assertTrue(texts.contains("14 points"));
        assertTrue(texts.contains("54 points"));
        GridView grid = (GridView) profile.findViewById(R.id.achievements_grid_view);
        // Three cells are expected in the achievements grid.
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void aCellOpensTheAchievementsList() {
        Activity profile = profile();
        GridView grid = (GridView) profile.findViewById(R.id.achievements_grid_view);
        // The grid adds its child views only after layout, so settling first makes getChildAt(0)
        // return a cell.
        AppRunner.settle();
        View cell = grid.getChildAt(0);
        long now = android.os.SystemClock.uptimeMillis();
        // A real down/up touch pair at (5, 5), 50 ms apart, is sent to the cell so that its own
        // touch handling is used, not the grid's item click.
        cell.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        cell.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        Activity achievements = AppRunner.next(profile);
        assertEquals(AchievementsActivity.class, achievements.getClass());
        // The list loads after opening, so the test waits for an achievement name and then checks
        // a requirement text.
        AppRunner.idleUntil(() -> AppRunner.visibleTexts(achievements).contains("Quiz runner"));
        assertTrue(AppRunner.visibleTexts(achievements).contains("Reach 30 points."));
    }

    @Test
    public void resettingProgressClearsItOnTheServerAndTheModuleMap() throws Exception {
        Activity profile = profile();
        AppRunner.tap(profile.findViewById(R.id.profile_reset_button));
        AppRunner.tap(profile.findViewById(R.id.resetButtonOk));
        // The wait ends only when the local progress has been cleared, and the server's progress
        // is then checked to be empty as well.
        AppRunner.idleUntil(() -> AppManager.getInstance().getProgress().getAllStatistics().isEmpty());
        assertEquals(0, backend.handle("GetProgress", SaveUtils.getString("sessionId"), new JSONObject())
                .getJSONArray("progress").length());
        // The map left open below rebuilds itself on return, its certificate tile included.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(moduleMap);
        assertTrue(AppRunner.visibleTexts(moduleMap).contains("Certificate"));
        Activity map = AppRunner.show(new Intent(profile, ModulePageActivity.class));
        // A freshly shown module map counts 0 of 3 done.
        assertTrue(AppRunner.visibleTexts(map).contains("0/3"));
    }

    /** The edit page, opened from the profile. */
    private Activity editPage(Activity profile) {
        AppRunner.tap(profile.findViewById(R.id.profile_edit_button));
        return AppRunner.next(profile);
    }

    @Test
    public void editingNameEmailAndPassword() throws Exception {
        Activity edit = editPage(profile());
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Ann Renamed");
        ((EditText) edit.findViewById(R.id.edit_email)).setText("ann.renamed@example.com");
        // The password change is switched on before the new password and its repeat are filled in.
        edit.findViewById(R.id.change_password).performClick();
        ((EditText) edit.findViewById(R.id.edit_password)).setText("secret7");
        ((EditText) edit.findViewById(R.id.edit_repeat_password)).setText("secret7");
        AppRunner.tap(edit.findViewById(R.id.edit_save_button));
        // The wait lasts until the success text shows, which is when the save's server round trip
        // has finished.
        AppRunner.idleUntil(() -> AppRunner.visibleTexts(edit).contains(edit.getString(R.string.save_success)));
        assertEquals("Ann Renamed", serverProfile().getString("name"));
        assertEquals("ann.renamed@example.com", serverProfile().getString("email"));
        // The profile handed back holds the new email, so a second edit keeps it.
        AppRunner.tap(edit.findViewById(R.id.edit_positive_button));
        com.zenradex.digitalmarketing.models.ProfilePage handedBack =
                shadowOf(edit).getResultIntent().getParcelableExtra(ProfilePageActivity.PROFILE);
        assertEquals("ann.renamed@example.com", handedBack.getEmail());

        // The next start signs in by itself with the new email and password.
        AppRunner.freshProcess();
        AppRunner.moduleMap();
        assertTrue(AppManager.getInstance().getIsLoggedIn());
        assertEquals("Ann Renamed", AppManager.getInstance().getCurrentUser().getName());
    }

    @Test
    public void anEditTheServerRefusesShowsItsFault() throws Exception {
        Activity edit = editPage(profile());
        ((EditText) edit.findViewById(R.id.edit_email)).setText("cara@example.com");
        AppRunner.tap(edit.findViewById(R.id.edit_save_button));
        AppRunner.idleUntil(() -> edit.findViewById(R.id.dialog_layout).getVisibility() == View.VISIBLE);
        assertTrue(AppRunner.visibleTexts(edit).contains(edit.getString(R.string.existing_email)));
        assertEquals("ann@example.com", serverProfile().getString("email"));
    }

    @Test
    public void linkingAndUnlinkingFacebook() throws Exception {
        Activity edit = editPage(profile());
        edit.findViewById(R.id.facebookButtonSignIn).performClick();
        AppRunner.idleUntil(() -> edit.findViewById(R.id.facebookButtonSignOut).getVisibility() == View.VISIBLE);
        // Linking adds the service to the server's connected list, and unlinking empties it again.
        assertEquals("facebook", serverProfile().getJSONArray("connectedServices").getString(0));

        edit.findViewById(R.id.facebookButtonSignOut).performClick();
        AppRunner.idleUntil(() -> edit.findViewById(R.id.facebookButtonSignIn).getVisibility() == View.VISIBLE);
        assertEquals(0, serverProfile().getJSONArray("connectedServices").length());

        // Later results on the page are not Facebook's: a cancelled gallery pick says nothing.
        shadowOf(edit).receiveResult(galleryPick(edit), Activity.RESULT_CANCELED, null);
        AppRunner.settle();
        assertFalse(AppRunner.visibleTexts(edit).contains(edit.getString(R.string.error_occurred)));
    }

    /** Taps the avatar's upload button, with one gallery app on the device, and gives its pick. */
    private static Intent galleryPick(Activity edit) {
        // A single resolvable gallery activity is registered for the image pick intent, so that
        // tapping upload starts it directly.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), gallery);
        // The queue of activities started for a result is emptied first, so the next one read is
        // the pick that this tap starts.
        while (shadowOf(edit).getNextStartedActivityForResult() != null) {
            // Earlier starts are not this step's.
        }
        AppRunner.tap(edit.findViewById(R.id.upload_button));
        return shadowOf(edit).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aPickedAndCroppedAvatarIsUploaded() throws Exception {
        Activity edit = editPage(profile());
        File image = File.createTempFile("avatar", ".png");
        // createTempFile has already created the file, so REPLACE_EXISTING is needed for the copy
        // of a bundled image to overwrite it.
        Files.copy(Paths.get("src/main/res/drawable/certificate_small.png"), image.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);

        Intent pick = galleryPick(edit);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // An OK pick makes the page start a crop request, and the crop's OK result starts the
        // upload.
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // The current user's avatar flag turns true once the upload completes, and the server's
        // profile is then expected to agree.
        AppRunner.idleUntil(() -> AppManager.getInstance().getCurrentUser().hasAvatar());
        assertTrue(serverProfile().getBoolean("hasAvatar"));
    }

    @Test
    public void unlinkingTheOnlySignInServiceKeepsTheAccount() throws Exception {
        // A device session is created and then authenticated on the backend with only a social
        // access token, so the account has no other sign-in. The session is then saved so the app
        // uses it.
        String session = backend.handle("AuthenticateDevice", null, new JSONObject()).getString("sessionID");
        backend.handle("SocialAuthenticationWithAccessToken", session, new JSONObject()
                .put("service", "TWITTER").put("accessToken", "twitter-tess@example.com"));
        SaveUtils.saveString("sessionId", session);
        // The map is reopened so that the app picks up the newly saved session.
        moduleMap = AppRunner.moduleMap();
        Activity edit = editPage(profile("tess"));
        AppRunner.tap(edit.findViewById(R.id.twitterButtonSignOut));
        AppRunner.idleUntil(() -> edit.findViewById(R.id.twitterButtonSignIn).getVisibility() == View.VISIBLE);
        assertEquals(0, serverProfile().getJSONArray("connectedServices").length());
        // After the only service is unlinked, the account remains with the email from the token.
        assertEquals("tess@example.com", serverProfile().getString("email"));
    }

    /** Pushes one finished lesson, as a finished quiz does, while the module map is showing. */
    private void pushLesson(int lessonId, int score) throws Exception {
        // The payload has one lesson entry and empty quiz and point-exchange arrays, in the same
        // shape that a finished quiz sends.
        JSONObject lesson = new JSONObject().put("lessonID", lessonId).put("score", score).put("bestScore", score)
                .put("attempt", 1).put("isStarted", false).put("activeQuizID", 0);
        new PushProgressRequest(moduleMap, new JSONUtils(new JSONObject().put("lessonProgress", new JSONArray().put(lesson))
                .put("quizProgress", new JSONArray()).put("pointExchanges", new JSONArray()).toString())).execute();
        // The wait lasts until a session exists and the server's progress mentions the lesson, and
        // the settle that follows lets the app handle the reply.
        AppRunner.idleUntil(() -> SaveUtils.getString("sessionId") != null && lessonPushed(lessonId));
        AppRunner.settle();
    }

    private boolean lessonPushed(int lessonId) {
        // Calling the backend can throw checked exceptions, so they are wrapped in AssertionError,
        // which lets this check run inside the idleUntil lambda and fail the test.
        try {
            return backend.handle("GetProgress", SaveUtils.getString("sessionId"), new JSONObject())
                    .toString().contains("\"lessonID\":" + lessonId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aNewAchievementPopsUpAndOpensTheList() throws Exception {
        // A score of 16 on lesson 1003 is expected to earn the Collector achievement.
        pushLesson(1003, 16);
        View popup = moduleMap.findViewById(R.id.popup_achievement_frame);
        // It shows when the push's reply reaches the app, a moment after the server has it.
        AppRunner.idleUntil(() -> popup.getVisibility() == View.VISIBLE);
        assertTrue(AppRunner.visibleTexts(moduleMap).contains("Collector"));
        popup.findViewById(R.id.popup_achievement).performClick();
        Activity achievements = AppRunner.next(moduleMap);
        assertEquals(AchievementsActivity.class, achievements.getClass());
    }

    @Test
    public void aPushWithoutANewAchievementShowsNoPopup() throws Exception {
        // With a score of 1 no achievement is earned. pushLesson has already waited and settled,
        // so the popup is checked at once.
        pushLesson(1003, 1);
        assertEquals(View.GONE, moduleMap.findViewById(R.id.popup_achievement_frame).getVisibility());
    }
}
