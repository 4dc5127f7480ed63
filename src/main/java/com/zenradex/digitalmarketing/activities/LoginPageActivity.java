/*
 * Drives the sign-in screen, which offers email/password login, sign-up and forgot-password
 * panels, and Facebook, Google and Twitter entry points. Each path first validates input or checks
 * connectivity, then shows the loading popup and stores a new request object in the shared
 * requestContext field before executing it; onBackPressed cancels that field's request. Google
 * sign-in is coordinated through mSignInClicked, mIntentInProgress and mConnectionResult:
 * onGoogleClick connects, onConnectionFailed starts a resolution, onActivityResult reconnects, and
 * onConnected fetches an OAuth token on a worker thread. fbLog marks a Facebook attempt so
 * onActivityResult routes results to the Facebook session before it looks at Google request codes.
 * Panel and loader visibility are carried across recreation through the saved instance state.
 */
package com.zenradex.digitalmarketing.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.authentication.FB;
import com.zenradex.digitalmarketing.authentication.XAuth;
import com.zenradex.digitalmarketing.enums.ErrorType;
import com.zenradex.digitalmarketing.enums.Service;
import com.zenradex.digitalmarketing.regexvalidators.EmailValidator;
import com.zenradex.digitalmarketing.requests.ForgotPasswordRequest;
import com.zenradex.digitalmarketing.requests.LoginRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;
import com.zenradex.digitalmarketing.requests.SignUpRequest;
import com.zenradex.digitalmarketing.requests.SocialAuthenticationWithAccessTokenRequest;
import com.zenradex.digitalmarketing.utils.DialogUtils;
import com.zenradex.digitalmarketing.utils.PopupLoadingUtils;
import com.zenradex.digitalmarketing.views.CustomButtonRectangle;

import java.io.IOException;
import java.security.MessageDigest;

import org.json.JSONObject;

public class LoginPageActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private FB facebook;
    /**
     * Set to 1 by onFacebookClick and back to 0 in onCreate and onGoogleClick; while it is 1,
     * onActivityResult hands every result to the Facebook session whatever its request code.
     */
    private int fbLog = 0;
    protected CustomButtonRectangle signIn, signUp;
    private EditText emailText;
    private EditText passText;
    /**
     * Holds only the most recent request; each action overwrites it, so onBackPressed can cancel
     * just that one.
     */
    private RequestContext requestContext;
    /**
     * The two request codes let onActivityResult tell a connection-resolution result apart from a
     * token-authorization result.
     */
    private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
    private static final int REQUEST_AUTHORIZATION = 2;
    private DrawerLayout mDrawer;
    private RelativeLayout signInParent;
    private TextView textViewLesson;
    private RelativeLayout relSignUpDialog;
    private RelativeLayout relForgotPassword;
    private boolean isLoading;
    /**
     * Last connection failure, kept so resolveSignInError can start its resolution once the user
     * has tapped sign-in.
     */
    private ConnectionResult mConnectionResult;
    /**
     * True while a resolution or consent activity is open, so that further connection failures are
     * not acted on until it returns.
     */
    private boolean mIntentInProgress;
    /**
     * True from a Google tap until connection succeeds or the user cancels; while set,
     * onConnectionFailed resolves failures at once.
     */
    private boolean mSignInClicked;
    private GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        facebook = new FB(this);
        //to get Facebook logged result code
        fbLog = 0;
        setContentView(R.layout.login_activity);
        // The client is only built here; connect() is called from onGoogleClick or after a
        // resolution, so opening the screen does not contact Google.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .build();
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        signInParent = (RelativeLayout) findViewById(R.id.sign_in_parent);
        signIn = (CustomButtonRectangle) findViewById(R.id.signInButton);
        signUp = (CustomButtonRectangle) findViewById(R.id.signUpButton);
        emailText = (EditText) findViewById(R.id.editTextEmail);
        passText = (EditText) findViewById(R.id.editTextPassword);
        textViewLesson = (TextView) findViewById(R.id.textViewName);


        // Set tag for email and password editText to make a touch listener to know which text field was clicked
        emailText.setTag(1);
        // Tags 1 and 2 are autoboxed through Integer.valueOf, whose cache returns the same object
        // for small values, so the identity comparison in loginEditTextTouch matches the right
        // field.
        passText.setTag(2);

        emailText.setCursorVisible(false);
        passText.setCursorVisible(false);
        emailText.setSelected(false);
        passText.setSelected(false);
        // Both fields start without cursor, selection or touch focus so neither takes focus or
        // opens the keyboard at launch; loginEditTextTouch enables these only for the field that
        // is touched.
        emailText.setFocusableInTouchMode(false);
        passText.setFocusableInTouchMode(false);


        emailText.setOnTouchListener(loginEditTextTouch);
        passText.setOnTouchListener(loginEditTextTouch);

        SpannableString content = new SpannableString(getResources().getString(R.string.forgot_pass));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        relSignUpDialog = (RelativeLayout) findViewById(R.id.signUpDialogLayout);
        relForgotPassword = (RelativeLayout) findViewById(R.id.forgotPasswordLayout);
        textViewLesson.setText(getResources().getString(R.string.sign_in));
        TextView textForgotPass = (TextView) findViewById(R.id.textForgotPassword);
        textForgotPass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                relForgotPassword.setVisibility(View.VISIBLE);

            }
        });
        try {
            PackageInfo info = getPackageManager().getPackageInfo(AppManager.getAppName(), PackageManager.GET_SIGNATURES);
            for (@SuppressWarnings("hiding") Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
            }
        } catch (Exception ignored) {

        }
    }

    protected void onStart() {
        super.onStart();
    }

    /**
     * Twitter login needs a connection; the new screen is flagged NO_HISTORY and this activity
     * finishes, so neither stays on the back stack.
     */
    public void onTwitterClick(View v) {


        AppManager appManager = AppManager.getInstance();
        boolean isConnectedToInternet = appManager.isConnectedToInternet();
        if (isConnectedToInternet) {
            Intent twitterIntent = new Intent(this, TwitterPageActivity.class);
            twitterIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(twitterIntent);
            finish();
        } else {
            DialogUtils.show(ErrorType.INTERNET_ERROR);
        }
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Hides any loader left showing by an earlier attempt before deciding whether to resolve.
        PopupLoadingUtils.hideLoading(this);
        // Failures that arrive while a resolution is on screen are dropped; otherwise the result
        // is kept so a tap can resolve it later.
        if (!mIntentInProgress) {
            // Store the result for later usage
            mConnectionResult = result;

            if (mSignInClicked) {
                // The user has already clicked 'sign-in' so we attempt to resolve all
                // errors until the user is signed in, or they cancel.
                resolveSignInError();
            }
        }

    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Cleared so that a later failure is only stored rather than resolved automatically.
        mSignInClicked = false;

        PopupLoadingUtils.showLoading(this);

        // GoogleAuthUtil.getToken blocks on the network and may not run on the main thread, so it
        // runs here and UI work is posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = null;
                String USER_INFO_SCOPE = "https://www.googleapis.com/auth/userinfo.profile";
                String USER_EMAIL_SCOPE = "https://www.googleapis.com/auth/userinfo.email";
                // The scope string is the "oauth2:" prefix followed by the space-separated scope
                // URLs.
                String SCOPES = "oauth2: " + USER_INFO_SCOPE + " "
                        + USER_EMAIL_SCOPE;

                try {
                    token = GoogleAuthUtil.getToken(LoginPageActivity.this, Plus.AccountApi.getAccountName(mGoogleApiClient), SCOPES);
                    // A null token sends no request, and the loader shown above stays visible.
                    if (token != null) {
                        requestContext = new SocialAuthenticationWithAccessTokenRequest(Service.GOOGLE, token);
                        requestContext.execute();
                    }
                } catch (UserRecoverableAuthException e) {
                    // The user must grant consent; the result comes back to onActivityResult as
                    // REQUEST_AUTHORIZATION, which calls onConnected again on success.
                    startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
                } catch (IOException | GoogleAuthException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PopupLoadingUtils.hideLoading(LoginPageActivity.this);
                            DialogUtils.show(ErrorType.INTERNET_ERROR);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        PopupLoadingUtils.hideLoading(this);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.login_activity);
    }

    /**
     * Taps while already connecting are ignored so connect() is not called twice; fbLog is reset
     * so Google results are not routed to Facebook.
     */
    public void onGoogleClick(View view) {
        if(!AppManager.getInstance().isConnectedToInternet()){
            DialogUtils.show(ErrorType.INTERNET_ERROR);
        } else if (!mGoogleApiClient.isConnecting()) {
            fbLog = 0;
            mSignInClicked = true;
            mGoogleApiClient.connect();
        }
    }

    public void onForgotCancel(View view) {
        relForgotPassword.setVisibility(View.GONE);
        hideKeyboard();
    }

    /**
     * The panel is hidden and the keyboard closed before the loader appears; the address comes
     * from the panel's own field, not the main email field, and is sent without format validation.
     */
    public void onForgotReset(View view) {
        relForgotPassword.setVisibility(View.GONE);
        hideKeyboard();
        String checkingEmail = getResources().getString(R.string.checking_email);
        PopupLoadingUtils.setText(this, checkingEmail);
        PopupLoadingUtils.showLoading(this);
        EditText emailText = (EditText) findViewById(R.id.forgotEmail);
        // Resets the panel field's background to the default drawable before the request is sent.
        emailText.setBackgroundResource(R.drawable.edit_text_bg);
        String email = emailText.getText().toString();
        requestContext = new ForgotPasswordRequest(email
                , new RequestContext.RequestListener<JSONObject>() {
                    @Override
                    public void onCompleted(JSONObject result) {
                        PopupLoadingUtils.hideLoading(LoginPageActivity.this);
                        DialogUtils.setOk(R.string.password_forgot_success);
                    }
                });
        requestContext.execute();
    }

    public void onSignUpClick(View v) {
        relSignUpDialog.setVisibility(View.VISIBLE);
        // A null listener removes any earlier click handler from the panel itself.
        relSignUpDialog.setOnClickListener(null);
        signInParent.setVisibility(View.GONE);
        textViewLesson.setText(getResources().getString(R.string.sign_up));
        final EditText passwordView = (EditText) relSignUpDialog.findViewById(R.id.editTextPasswordSignUp);
        final EditText emailView = (EditText) relSignUpDialog.findViewById(R.id.emailEditTextSignUp);
        final EditText nameView = (EditText) relSignUpDialog.findViewById(R.id.editTextName);
        CustomButtonRectangle dialogSubmitButton = (CustomButtonRectangle)
                findViewById(R.id.signUpSubmit);
        // Listeners are attached on every open; setOnClickListener keeps a single listener, so
        // each call replaces the one set by the previous open.
        dialogSubmitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                String email = emailView.getText().toString();
                String name = nameView.getText().toString();
                String password = passwordView.getText().toString();
                // SignUpValidation shows its own error dialog and returns false on bad input, so
                // nothing more is needed here.
                if (SignUpValidation(email, name, password)) {
                    String text = getResources().getString(R.string.try_sign_up);


                    PopupLoadingUtils.setText(LoginPageActivity.this, text);
                    PopupLoadingUtils.showLoading(LoginPageActivity.this);
                    // The password is passed through XAuth.sha1Password and only that result goes
                    // into the request.
                    String shaPassword = XAuth.sha1Password(password);
                    requestContext = new SignUpRequest(email, name, shaPassword);
                    requestContext.execute();
                }
            }
        });
        CustomButtonRectangle dialogCancelButton = (CustomButtonRectangle)
                findViewById(R.id.cancelRegistration);
        dialogCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                relSignUpDialog.setVisibility(View.GONE);
                signInParent.setVisibility(View.VISIBLE);
                textViewLesson.setText(getResources().getString(R.string.sign_in));

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fbLog is checked before the request codes, so a Facebook attempt takes precedence over
        // any Google code.
        if (fbLog == 1) {
            if (resultCode == RESULT_OK) {
                // The loader is shown only when Facebook returns success; a cancelled login needs
                // none.
                PopupLoadingUtils.showLoading(this);
            }
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        } else if (requestCode == REQUEST_CODE_RESOLVE_ERR) {
            onGoogleActivityResult(resultCode);
        } else if (requestCode == REQUEST_AUTHORIZATION) {
            // On refusal the sign-in is abandoned; on success, a connected client resumes the
            // token fetch through onConnected with a null hint, and a disconnected one reconnects.
            mIntentInProgress = false;
            if (resultCode != RESULT_OK) {
                mSignInClicked = false;
                PopupLoadingUtils.hideLoading(this);
            } else if (mGoogleApiClient.isConnected()) {
                onConnected(null);
            } else if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an app activation for Facebook app events on each resume, using the application id
        // from resources.
        AppEventsLogger.activateApp(this, getResources().getString(R.string.app_id));
    }

    public void onFacebookClick(View v) {
        if(!AppManager.getInstance().isConnectedToInternet()){
            DialogUtils.show(ErrorType.INTERNET_ERROR);
        } else {
            fbLog = 1;
            facebook.authenticate(new FB.Callback() {
                @Override
                public void call(Object data) {
                    // The callback data is cast to String; a null token sends no request.
                    String token = (String) data;
                    if (token != null) {
                        requestContext = new SocialAuthenticationWithAccessTokenRequest(Service.FACEBOOK, token);
                        requestContext.execute();
                    }
                }
            });
        }
    }

    /**
     * A cancelled resolution clears mSignInClicked so the next failure is only stored; either way
     * the client reconnects to get success or a fresh ConnectionResult.
     */
    private void onGoogleActivityResult(int resultCode) {
        if (resultCode != RESULT_OK) {
            mSignInClicked = false;
        }
        mIntentInProgress = false;
        if (!mGoogleApiClient.isConnecting()) {
            mGoogleApiClient.connect();
        }
    }

    View.OnTouchListener loginEditTextTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the EditText still handle the touch itself, such as placing the
            // caret and opening the keyboard.
            v.requestFocus();
            if (v.getTag() == emailText.getTag()) {
                emailText.setCursorVisible(true);
                emailText.setSelected(true);
                emailText.setFocusableInTouchMode(true);
                emailText.requestFocus();
            } else if (v.getTag() == passText.getTag()) {
                passText.setCursorVisible(true);
                passText.setSelected(true);
                passText.setFocusableInTouchMode(true);
                passText.requestFocus();
            }
            return false;
        }
    };

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        // hideSoftInputFromWindow needs only a window token, so the email field's token serves for
        // panels in the same window.
        imm.hideSoftInputFromWindow(emailText.getWindowToken(), 0);
    }

    /**
     * Checks run in order: all three fields non-empty, email format, then trimmed password length.
     * For example, with a required length of 6, "  abc12 " trims to "abc12", length 5, and shows
     * PASSWORD_LENGTH.
     */
    private boolean SignUpValidation(String email, String name, String password) {
        int requiredPasswordLength = getResources().getInteger(R.integer.required_password_length);
        if (email.length() == 0 || name.length() == 0 || password.length() == 0)
            DialogUtils.show(ErrorType.REQUIRED_FIELDS);
        else {
            if (EmailValidator.validate(email)) {
                if (password.trim().length() >= requiredPasswordLength)
                    return true;
                else
                    DialogUtils.show(ErrorType.PASSWORD_LENGTH);
            } else
                DialogUtils.show(ErrorType.INVALID_EMAIL);
        }
        // Reached only on failure; the loader is hidden so a failed check leaves no spinner.
        PopupLoadingUtils.hideLoading(this);
        return false;
    }

    public void onLogInClick(View v) {
        hideKeyboard();
        String email = emailText.getText().toString();
        String password = passText.getText().toString();
        if (logInValidation(email, password)) {

            PopupLoadingUtils.showLoading(this);
            String shaPassword = XAuth.sha1Password(password);
            requestContext = new LoginRequest(email, shaPassword, true);
            requestContext.execute();

        }
    }

    /**
     * Login checks only that both fields are non-empty and the email is well formed; there is no
     * password length check here.
     */
    private boolean logInValidation(String email, String password) {
        if ((email.length() == 0) || (password.length() == 0))
            DialogUtils.show(ErrorType.REQUIRED_FIELDS);
        else {
            if (EmailValidator.validate(email)) {
                return true;
            } else
                DialogUtils.show(ErrorType.INVALID_EMAIL);
        }
        PopupLoadingUtils.hideLoading(this);
        return false;
    }

    private void gotoModulePage() {
        Intent newActivity = new Intent(this, ModulePageActivity.class);
        // CLEAR_TOP removes activities above an existing ModulePageActivity in the task, and
        // finish drops this screen as well.
        newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newActivity);
        finish();
    }

    private void resolveSignInError() {
        // Nothing happens when there is no stored result or it has no resolution, and the sign-in
        // stays pending.
        if (mConnectionResult != null) {
            if (mConnectionResult.hasResolution()) {
                try {
                    // Set before starting the resolution so failures arriving meanwhile are
                    // ignored by onConnectionFailed.
                    mIntentInProgress = true;
                    mConnectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
                } catch (IntentSender.SendIntentException e) {
                    // The intent was canceled before it was sent.  Return to the default
                    // state and attempt to connect to get an updated ConnectionResult.
                    mIntentInProgress = false;
                    // Reconnecting yields either success or a new ConnectionResult to resolve.
                    mGoogleApiClient.connect();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The latest request is cancelled before anything else; then back closes an open sign-up
        // panel and restores the sign-in form instead of leaving.
        if (requestContext != null)
            requestContext.cancelRequest();
        if (relSignUpDialog.getVisibility() == View.VISIBLE) {
            relSignUpDialog.setVisibility(View.GONE);
            signInParent.setVisibility(View.VISIBLE);
        } else if (isLoading) {
            isLoading = false;
        } else
            super.onBackPressed();
    }

    // Save values on screen rotation
    protected void onSaveInstanceState(Bundle outState) {
        // The three keys written here must match those read in onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        boolean isRegOpen = false;
        boolean isForgotPassOpen = false;
        boolean isLoaderOpen = false;
        if (relSignUpDialog.getVisibility() == View.VISIBLE) {
            isRegOpen = true;
        }
        if (relForgotPassword.getVisibility() == View.VISIBLE) {
            isForgotPassOpen = true;
        }
        // Whether the loader is visible is read from PopupLoadingUtils rather than from isLoading.
        if (PopupLoadingUtils.isVisible(this)) {
            isLoaderOpen = true;
        }

        outState.putBoolean("isRegOpen", isRegOpen);
        outState.putBoolean("isForgotPassOpen", isForgotPassOpen);
        outState.putBoolean("isLoaderOpen", isLoaderOpen);
    }

    // Restore saved values on screen rotation
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getBoolean returns false for a missing key, so panels stay in their layout default when
        // a flag was not saved.
        boolean isRegOpen = savedInstanceState.getBoolean("isRegOpen");
        boolean isForgotPassOpen = savedInstanceState.getBoolean("isForgotPassOpen");
        boolean isLoaderOpen = savedInstanceState.getBoolean("isLoaderOpen");
        if (isForgotPassOpen) {
            relForgotPassword.setVisibility(View.VISIBLE);
        }
        if (isLoaderOpen) {
            PopupLoadingUtils.showLoading(this);
        }
    }
}
