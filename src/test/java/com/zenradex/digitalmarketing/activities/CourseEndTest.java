/*
 * Robolectric tests of the end of a course, each starting the course server and stopping it
 * afterwards. The first test pushes full progress for a signed-in learner straight to the backend.
 * It then checks that the certificate screen shows an image with the server's aspect ratio and a
 * visible Facebook share button. The second test commits preferences that make the completion
 * prompt offer sharing, taps through the share flow and waits for the success message.
 */
package com.zenradex.digitalmarketing.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zenradex.digitalmarketing.AppRunner;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.utils.PrefUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

/** Jobs 10 and 32: the certificate of a finished course, and sharing to Facebook. */
@RunWith(RobolectricTestRunner.class)
public class CourseEndTest {

    /**
     * Runs after every test, failed ones included, so a test never finds a server left over from
     * the one before.
     */
    @After
    public void tearDown() {
        AppRunner.stopServer();
    }

    @Test
    public void finishedCourseShowsTheServersCertificate() throws Exception {
        Backend backend = AppRunner.startServer("course", false);
        AppRunner.signedIn(backend, "cara@example.com", "secret3");
        // Cara has finished every lesson of the course.
        JSONArray lessons = new JSONArray();
        // Lesson ids 1001 to 1006 give six lessons, each scored 5 of 5 on its first attempt and
        // none left in progress.
        for (int lessonId = 1001; lessonId <= 1006; lessonId++)
            lessons.put(new JSONObject().put("lessonID", lessonId).put("score", 5).put("bestScore", 5).put("attempt", 1)
                    .put("isStarted", false).put("activeQuizID", 0));
        // The progress goes to the backend under the app's own saved session id, so it belongs to
        // the learner the app is signed in as.
        backend.handle("PushProgress", SaveUtils.getString("sessionId"), new JSONObject().put("lessonProgress", lessons)
                .put("quizProgress", new JSONArray()).put("pointExchanges", new JSONArray()));

        Activity moduleMap = AppRunner.moduleMap();
        AppRunner.tap(AppRunner.findWithText(moduleMap, "Certificate"));
        Activity certificate = AppRunner.next(moduleMap);
        assertEquals(CertificatePageActivity.class, certificate.getClass());
        ImageView image = (ImageView) certificate.findViewById(R.id.congratulations_img);
        // The image arrives asynchronously, so the test waits until the view holds a decoded
        // bitmap before measuring it.
        AppRunner.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        // The stand-in server's certificate, 800 by 560 (the app may decode it smaller).
        android.graphics.Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The cross-multiplied ratio tolerates downscaling: at half size, 400 by 280, 800*280 and
        // 560*400 are both 224000. A scale that rounds off the exact ratio would fail.
        assertEquals(800 * shown.getHeight(), 560 * shown.getWidth());
        assertEquals(View.VISIBLE, certificate.findViewById(R.id.share_facebook_button).getVisibility());
    }

    @Test
    public void sharingTheCourseOnFacebookReportsSuccess() throws Exception {
        AppRunner.startServer("course", false);
        AppRunner.moduleMap();
        // Rating, signing in and the half-course message are done: the prompt offers to share.
        PrefUtils.editor().putInt("CompletesCount", 6).putBoolean("rated", true).putBoolean("isLogin", true)
                .putBoolean("text", true).commit();
        // The preferences are committed before the activity is built, so its setup already sees
        // them.
        Activity prompt = AppRunner.show(new android.content.Intent(com.zenradex.digitalmarketing.SoloApp.getContext(),
                DialogActivity.class).putExtra("isHalfOfCourse", false));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.dialog_activity_popup_share).getVisibility());
        assertTrue(AppRunner.visibleTexts(prompt).contains("SHARE"));

        AppRunner.tap(prompt.findViewById(R.id.button_show_sharing));
        AppRunner.tap(prompt.findViewById(R.id.lesson_page_fb_share_btn));
        // The result message appears asynchronously, so the test waits for its layout to become
        // visible before reading its texts.
        AppRunner.idleUntil(() -> prompt.findViewById(R.id.dialog_activity_error_layout).getVisibility() == View.VISIBLE);
        assertTrue(AppRunner.visibleTexts(prompt).contains(prompt.getString(R.string.popup_fb_success)));
    }
}
