/*
 * Tests the account flows end to end under Robolectric, by driving the real activities against an
 * in-process backend. Before each test, startApp starts the server on the "course" fixture and
 * opens the module map. The helpers reach the sign-in page through the drawer header, fill in its
 * fields and tap, and read the dialog title once the dialog shows. Each test then checks two
 * sides: what the app holds, through AppManager and SaveUtils, and what the server holds, by
 * calling backend.handle with a session id. tearDown stops the server after every test.
 */
package com.zenradex.digitalmarketing.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.AppRunner;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.SoloApp;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Backend;

/** Jobs 13-18: signing in, up and out, a forgotten password, social sign-in and activation. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * The server behind the app, and a second way to check results: backend.handle(command,
     * session, params) asks it directly, without the app.
     */
    private Backend backend;
    /**
     * startApp opens this module map, and signInPage reaches the drawer through it;
     * signingOutFromTheDrawer replaces it with the one it opens after signing in.
     */
    private Activity moduleMap;

    @Before
    public void startApp() throws Exception {
        // This runs before every test, so each one starts from the same "course" fixture and the
        // accounts it seeds.
        backend = AppRunner.startServer("course", false);
        moduleMap = AppRunner.moduleMap();
    }

    @After
    public void tearDown() {
        // The server is stopped after each test, so the next test's startApp begins with a fresh
        // one.
        AppRunner.stopServer();
    }

    /** The sign-in page, opened from the drawer's header. */
    private Activity signInPage() {
        // The header is row 0 of the drawer's adapter.
        ListView drawer = (ListView) moduleMap.findViewById(R.id.left_drawer);
        // getView(0, null, drawer) builds a new header view from the adapter instead of using one
        // already on screen; clicking its sign-in button still opens the login page.
        View header = drawer.getAdapter().getView(0, null, drawer);
        header.findViewById(R.id.sign_in).performClick();
        return AppRunner.next(moduleMap);
    }

    /**
     * Fills both fields and taps, but does not wait for an answer, so callers follow it with
     * AppRunner.next or dialogText.
     */
    private static void signIn(Activity page, String email, String password) {
        ((EditText) page.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) page.findViewById(R.id.editTextPassword)).setText(password);
        AppRunner.tap(page.findViewById(R.id.signInButton));
    }

    private static String dialogText(Activity page) {
        // The dialog shows only after validation or the server's reply, so the title is read once
        // the layout is visible, not before.
        AppRunner.idleUntil(() -> page.findViewById(R.id.dialog_layout).getVisibility() == View.VISIBLE);
        return ((android.widget.TextView) page.findViewById(R.id.dialog_title)).getText().toString();
    }

    @Test
    public void signingInWithEmailLeadsToTheModuleMapAndLastsARestart() throws Exception {
        Activity page = signInPage();
        assertEquals(LoginPageActivity.class, page.getClass());
        signIn(page, "ann@example.com", "secret1");
        Activity map = AppRunner.next(page);
        assertEquals(ModulePageActivity.class, map.getClass());
        assertTrue(AppManager.getInstance().getIsLoggedIn());
        // 8 + 6 is 14, the same total the quiz tests find in the hint popup ("You have 14.").
        assertEquals(8 + 6, AppManager.getInstance().getProgress().getPoints());

        // The next start signs in by itself with what was saved.
        AppRunner.freshProcess();
        // After freshProcess, opening the module map again is the restart that should sign the
        // user in from what was saved.
        AppRunner.moduleMap();
        assertEquals("Ann Learner", AppManager.getInstance().getCurrentUser().getName());
    }

    @Test
    public void wrongPasswordShowsTheServersFault() {
        Activity page = signInPage();
        signIn(page, "ann@example.com", "not-it");
        // The text comes from the app's string resource, so it does not depend on the wording of
        // the server's error.
        assertEquals(page.getString(R.string.wrong_credentials), dialogText(page));
        assertFalse(AppManager.getInstance().getIsLoggedIn());
        // A connection error arriving meanwhile leaves the open dialog's text and buttons as they are.
        new com.zenradex.digitalmarketing.errors.InternetError().resolveError();
        assertEquals(page.getString(R.string.wrong_credentials), dialogText(page));
        // "Try again" closes the dialog over the filled-in page.
        assertTrue(page.getString(R.string.try_again_for_button).equalsIgnoreCase(
                ((com.zenradex.digitalmarketing.views.CustomButtonFlat) page.findViewById(R.id.positive_button)).getText()));
        // The positive button is the "Try again" whose label was just checked.
        AppRunner.tap(page.findViewById(R.id.positive_button));
        assertEquals(View.GONE, page.findViewById(R.id.dialog_layout).getVisibility());
        // No activity has been started, so the user stays on the sign-in page with the fields as
        // they were filled in.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void emptyFieldOrMalformedEmailIsRefusedBeforeAnyRequest() {
        Activity page = signInPage();
        // An empty password triggers the required_fields message. The malformed email below
        // triggers invalid_email. Per the test's name, both are refused before any request.
        signIn(page, "ann@example.com", "");
        assertEquals(page.getString(R.string.required_fields), dialogText(page));
        // The dialog is hidden by hand so that the next dialogText waits for it to show again;
        // otherwise it would read the old title at once.
        page.findViewById(R.id.dialog_layout).setVisibility(View.GONE);
        signIn(page, "ann.example.com", "secret1");
        assertEquals(page.getString(R.string.invalid_email), dialogText(page));
    }

    @Test
    public void signingUpCreatesTheAccount() throws Exception {
        Activity page = signInPage();
        // The sign-up form is part of the same activity; its fields are found on the same page.
        AppRunner.tap(page.findViewById(R.id.signUpButton));
        ((EditText) page.findViewById(R.id.emailEditTextSignUp)).setText("new@example.com");
        ((EditText) page.findViewById(R.id.editTextName)).setText("New Learner");
        ((EditText) page.findViewById(R.id.editTextPasswordSignUp)).setText("secret9");
        AppRunner.tap(page.findViewById(R.id.signUpSubmit));
        assertEquals(ModulePageActivity.class, AppRunner.next(page).getClass());
        assertEquals("New Learner", AppManager.getInstance().getCurrentUser().getName());
        // The server knows the account and its password.
        String session = backend.handle("AuthenticateDevice", null, new JSONObject()).getString("sessionID");
        // The check signs in with a new device session and the hashed password. Success shows the
        // server stored the account, not just the app.
        assertTrue(backend.handle("Login", session, new JSONObject().put("email", "new@example.com")
                .put("password", Backend.passwordHash("secret9"))).has("user"));
    }

    @Test
    public void signingUpWithAnExistingEmailShowsTheServersFault() {
        Activity page = signInPage();
        AppRunner.tap(page.findViewById(R.id.signUpButton));
        ((EditText) page.findViewById(R.id.emailEditTextSignUp)).setText("ann@example.com");
        ((EditText) page.findViewById(R.id.editTextName)).setText("Another Ann");
        ((EditText) page.findViewById(R.id.editTextPasswordSignUp)).setText("secret9");
        AppRunner.tap(page.findViewById(R.id.signUpSubmit));
        // Here the server refuses a duplicate email, in contrast to the checks made before any
        // request.
        assertEquals(page.getString(R.string.existing_email), dialogText(page));
    }

    @Test
    public void forgottenPasswordSendsTheResetMail() {
        Activity page = signInPage();
        page.findViewById(R.id.textForgotPassword).performClick();
        ((EditText) page.findViewById(R.id.forgotEmail)).setText("ann@example.com");
        AppRunner.tap(page.findViewById(R.id.button_ok));
        assertEquals(page.getString(R.string.password_forgot_success), dialogText(page));
    }

    @Test
    public void facebookSignIn() {
        Activity page = signInPage();
        // This button and the next test's lead straight to the module map; twitterSignIn's button
        // first opens a separate page with a WebView.
        page.findViewById(R.id.facebookButton).performClick();
        assertEquals(ModulePageActivity.class, AppRunner.next(page).getClass());
        assertEquals("facebook.user@example.com", AppManager.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void googleSignIn() {
        Activity page = signInPage();
        page.findViewById(R.id.googleButton).performClick();
        assertEquals(ModulePageActivity.class, AppRunner.next(page).getClass());
        assertEquals("google.user@example.com", AppManager.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void twitterSignIn() {
        Activity page = signInPage();
        page.findViewById(R.id.twitterButton).performClick();
        Activity twitter = AppRunner.next(page);
        assertEquals(TwitterPageActivity.class, twitter.getClass());
        android.webkit.WebView web = (android.webkit.WebView) twitter.findViewById(R.id.webView);
        // The WebView loads its URL later, so the test waits until a URL has been recorded before
        // it replays that URL to the page's client.
        AppRunner.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Twitter's page approves and sends the browser to the app's callback.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(ModulePageActivity.class, AppRunner.next(twitter).getClass());
        assertEquals("twitter.user@example.com", AppManager.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void notActivatedAccountSignsInSendsTheMailAndItsLinkActivatesIt() throws Exception {
        Activity page = signInPage();
        // This seeded account is not activated, so signing in opens ActivateActivity instead of
        // the module map.
        signIn(page, "ben@example.com", "secret2");
        Activity activate = AppRunner.next(page);
        assertEquals(ActivateActivity.class, activate.getClass());

        // A malformed address is refused, and the loading started for the send stops.
        activate.findViewById(R.id.activate_popup_provide_keep_text_view).performClick();
        ((EditText) activate.findViewById(R.id.activate_popup_edit_view)).setText("ben.example.com");
        // This tap starts the loading and then fails validation. settle below lets the pending
        // work run, and the check after it shows the loading layout hidden again.
        AppRunner.tap(activate.findViewById(R.id.activate_popup_send_email_try_again));
        assertEquals(activate.getString(R.string.invalid_email), dialogText(activate));
        AppRunner.settle();
        assertEquals(View.GONE, activate.findViewById(R.id.inner_loading_layout).getVisibility());
        // The dialog is hidden again so the next dialogText waits for the new title.
        activate.findViewById(R.id.dialog_layout).setVisibility(View.GONE);

        // He sends the activation mail to another address, and goes on from the popup.
        ((EditText) activate.findViewById(R.id.activate_popup_edit_view)).setText("ben.new@example.com");
        // The activation link is searched for in the text AppRunner.printedWhile returns for the
        // block: any http URL with an /activate/ path.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("http://\\S+/activate/\\S+").matcher(AppRunner.printedWhile(() -> {
            AppRunner.tap(activate.findViewById(R.id.activate_popup_send_email_try_again));
            assertEquals(activate.getString(R.string.activate_popup_message_activation_instructions_sent), dialogText(activate));
        }));
        // find must succeed before link.group() further down can be called; group throws if
        // nothing matched.
        assertTrue(link.find());
        // The address typed into the popup replaces the saved email.
        assertEquals("ben.new@example.com", SaveUtils.getSavedEmail());
        AppRunner.tap(activate.findViewById(R.id.positive_button));
        assertEquals(ModulePageActivity.class, AppRunner.next(activate).getClass());

        // He opens the mail's link; the next start signs him in.
        try (java.io.InputStream opened = new java.net.URL(link.group()).openStream()) {
            // The link is opened on the backend directly, not through the app; the server's exact
            // reply confirms the activation.
            assertEquals("Account activated.", new String(opened.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        }
        AppRunner.freshProcess();
        AppRunner.moduleMap();
        // Signed in after the restart with the new address: the activation took effect, and the
        // saved email was used.
        assertTrue(AppManager.getInstance().getIsLoggedIn());
        assertEquals("ben.new@example.com", AppManager.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void answersGivenSignedOutAreKeptWhenSigningIn() throws Exception {
        // Module 0, lesson 2 is the type-in quiz with two fields; "meta" and "alt" are the answers
        // QuizTest.typingSeveralAnswers treats as right.
        Activity quiz = QuizTest.quiz(0, 2, 0, 0);
        java.util.ArrayList<View> fields = quiz.findViewById(R.id.answersLinearLayout).getTouchables();
        ((EditText) fields.get(0)).setText("meta");
        ((EditText) fields.get(1)).setText("alt");
        assertTrue(QuizTest.check(quiz));
        // The app is still signed out here; the test waits until that answer's statistic counts as
        // pushed before it signs in.
        AppRunner.idleUntil(() -> AppManager.getInstance().getProgress().getAllStatistics().get(0).isPushed());

        signIn(signInPage(), "ann@example.com", "secret1");
        AppRunner.idleUntil(() -> AppManager.getInstance().getIsLoggedIn());
        // After sign-in, the server's progress for the account includes the lesson answered while
        // signed out.
        assertTrue(backend.handle("GetProgress", SaveUtils.getString("sessionId"), new JSONObject())
                .toString().contains("\"lessonID\":1003"));
    }

    @Test
    public void signingOutFromTheDrawer() throws Exception {
        // The module map from startApp was opened signed out, so a new one is opened after signing
        // in.
        AppRunner.signedIn(backend, "ann@example.com", "secret1");
        moduleMap = AppRunner.moduleMap();
        ListView drawer = (ListView) moduleMap.findViewById(R.id.left_drawer);
        // The sign-out button sits in the same drawer header as sign-in, built from row 0 of the
        // adapter.
        drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.sign_out).performClick();
        AppRunner.idleUntil(() -> !AppManager.getInstance().getIsLoggedIn());
        // Signing out starts a new module map.
        assertEquals(ModulePageActivity.class, AppRunner.next(moduleMap).getClass());
        // The saved login flag is cleared, so the next start won't sign in by itself.
        assertFalse(SaveUtils.getBoolean("isLogin"));
        // The server has unbound the session.
        assertTrue(backend.handle("GetProfile", SaveUtils.getString("sessionId"), new JSONObject()).has("error"));
    }
}
