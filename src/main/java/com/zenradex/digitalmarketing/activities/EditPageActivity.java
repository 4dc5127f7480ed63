/*
 * Screen for editing the signed-in user's profile: name, email, an optional new password, the
 * avatar, and links to Facebook, Google and Twitter. It receives a ProfilePage in the launching
 * intent and fills the form from it. It updates that same object as server requests succeed and
 * hands it back as the result whenever the screen finishes. Linking, unlinking, saving and avatar
 * upload each show a loading overlay, run a request, and on completion either flip the account
 * buttons or show a popup; the overlay and popup helpers post to the UI thread so background
 * callbacks can call them. Choosing an avatar chains activity results: pick an image, crop it to
 * 200 by 200, then upload the cropped file.
 */
package com.zenradex.digitalmarketing.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zenradex.digitalmarketing.enums.Font;
import com.zenradex.digitalmarketing.enums.Service;
import com.zenradex.digitalmarketing.models.ProfilePage;
import com.zenradex.digitalmarketing.models.User;
import com.zenradex.digitalmarketing.regexvalidators.EmailValidator;
import com.zenradex.digitalmarketing.requests.DisconnectServiceRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;
import com.zenradex.digitalmarketing.requests.SocialAuthenticationWithAccessTokenRequest;
import com.zenradex.digitalmarketing.requests.UpdateProfileRequest;
import com.zenradex.digitalmarketing.requests.UploadAvatarRequest;
import com.zenradex.digitalmarketing.utils.DialogUtils;
import com.zenradex.digitalmarketing.utils.ImageUtils;
import com.zenradex.digitalmarketing.utils.LoadingUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EditPageActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request codes that let onActivityResult tell which launched activity is answering, so each
     * value must differ from the others.
     */
    private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
    private static final int SELECT_PICTURE = 1;
    private static final int REQUEST_AUTHORIZATION = 2;
    private static final int REQUEST_CODE_TWITTER = 3;
    private static final int REQUEST_CODE_PICK_IMAGE = 10;
    private static final int REQUEST_CODE_CROPPED_RESULT = 20;

    private FB facebook;
    private GoogleApiClient mGoogleApiClient;
    /**
     * The last failed Google connection, kept so resolveSignInError can launch its resolution once
     * the user has asked to sign in.
     */
    private ConnectionResult mConnectionResult;

    private EditText editName;
    private EditText editEmail;
    private EditText editPassword;
    private EditText editRepeatPassword;
    private TextView connectedAccount;

    private ImageButton facebookButtonSignIn;
    private ImageButton googleButtonSignIn;
    private ImageButton twitterButtonSignIn;
    private ImageButton facebookButtonSignOut;
    private ImageButton googleButtonSignOut;
    private ImageButton twitterButtonSignOut;
    private TextView changePassword;

    private CustomButtonFlat saveButton;
    private CustomButtonFlat cancelButton;

    private RelativeLayout avatarLayout;

    private RelativeLayout loading_popup_parent;
    private ImageView imageAnim;
    private RelativeLayout cropLayout;
    private RelativeLayout dialogLayout;
    private TextView dialogLayoutText;
    private CustomButtonFlat dialogButton;

    /**
     * The Facebook and Google flows share this field, so a newer link attempt replaces the
     * previous request.
     */
    private SocialAuthenticationWithAccessTokenRequest accessTokenRequest;

    /**
     * Passed in by the caller and edited in place; finish returns it, so changes made here reach
     * the caller even when the screen is cancelled.
     */
    private ProfilePage profilePage;
    /**
     * Names of linked services as produced by Service.toString, kept in step with the sign-in and
     * sign-out buttons by updateButtonsView.
     */
    private List<String> connectedList;
    /**
     * Static so it can be read or set without an instance of this activity; it is set to true just
     * before the Twitter screen is opened.
     */
    private static boolean fromEditPage;

    //  ------------------------------------- Avatar Data --------------------------
    private String selectedImagePath;
    /**
     * True while the two password fields are hidden; the change password link toggles it.
     */
    private boolean isPasswordHide = true;
    private CustomButtonFlat uploadButton;

    // Google plus
    private boolean mSignInClicked;
    /**
     * Set while a Google resolution activity is open, so onConnectionFailed does not start another
     * one; mSignInClicked, above, records that the user asked to link Google, so a failure is
     * resolved rather than only reported.
     */
    private boolean mIntentInProgress;

    /**
     * Package of the gallery app chosen in the chooser grid, used to aim the crop intent at that
     * app. It stays null when only one picker exists, and Intent.setPackage with null leaves the
     * crop intent unrestricted.
     */
    private String packageName;
    /**
     * Holds 1 from the start of a Facebook login until its callback runs; while it is 1,
     * onActivityResult hands every result to the Facebook session.
     */
    private int facebookLog = 0;
    private String buttonOkText;

    /**
     * Initialize view
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_page);
        initInfoBarTitle();

        // initPage must run before setData, setListener and setFonts, because they use the views
        // and the profilePage it looks up.
        initPage();
        setData();
        setListener();
        setFonts();

        // Shows the locally stored avatar in the avatar frame; uploadImage writes to the same
        // store after a successful upload.
        ImageUtils.setAvatarFromStorage(avatarLayout);
    }

    /**
     * Every control reports to onClick, which branches on the view id.
     */
    private void setListener() {
        facebookButtonSignIn.setOnClickListener(this);
        twitterButtonSignIn.setOnClickListener(this);
        googleButtonSignIn.setOnClickListener(this);
        facebookButtonSignOut.setOnClickListener(this);
        twitterButtonSignOut.setOnClickListener(this);
        googleButtonSignOut.setOnClickListener(this);
        changePassword.setOnClickListener(this);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
    }

    private void setFonts() {
        editName.setTypeface(Font.ROBOTO_MEDIUM.getTypeFace());
        connectedAccount.setTypeface(Font.ROBOTO_MEDIUM.getTypeFace());
        changePassword.setTypeface(Font.ROBOTO_MEDIUM.getTypeFace());
        editEmail.setTypeface(Font.ROBOTO_MEDIUM.getTypeFace());
        editPassword.setTypeface(Font.DEFAULT.getTypeFace());
        editRepeatPassword.setTypeface(Font.DEFAULT.getTypeFace());
    }

    /**
     * Initialize views and data
     */
    private void initPage() {
        facebookButtonSignIn = (ImageButton) findViewById(R.id.facebookButtonSignIn);
        googleButtonSignIn = (ImageButton) findViewById(R.id.googleButtonSignIn);
        twitterButtonSignIn = (ImageButton) findViewById(R.id.twitterButtonSignIn);

        cropLayout = (RelativeLayout) findViewById(R.id.crop_layout);
        uploadButton = (CustomButtonFlat) findViewById(R.id.upload_button);
        avatarLayout = (RelativeLayout) findViewById(R.id.avatar_layout);

        facebookButtonSignOut = (ImageButton) findViewById(R.id.facebookButtonSignOut);
        googleButtonSignOut = (ImageButton) findViewById(R.id.googleButtonSignOut);
        twitterButtonSignOut = (ImageButton) findViewById(R.id.twitterButtonSignOut);

        connectedAccount = (TextView) findViewById(R.id.connectedAccount);

        editEmail = (EditText) findViewById(R.id.edit_email);
        editName = (EditText) findViewById(R.id.edit_name);

        changePassword = (TextView) findViewById(R.id.change_password);
        editPassword = (EditText) findViewById(R.id.edit_password);
        editRepeatPassword = (EditText) findViewById(R.id.edit_repeat_password);

        saveButton = (CustomButtonFlat) findViewById(R.id.edit_save_button);
        cancelButton = (CustomButtonFlat) findViewById(R.id.edit_cancel_button);

        // The caller must supply the profile under ProfilePageActivity.PROFILE, because setData
        // reads it without a null check.
        profilePage = getIntent().getParcelableExtra(ProfilePageActivity.PROFILE);

        loading_popup_parent = (RelativeLayout) findViewById(R.id.loading_popup_layout);
        imageAnim = (ImageView) findViewById(R.id.loading_popup_image);

        dialogLayout = (RelativeLayout) findViewById(R.id.edit_dialog_layout);
        dialogButton = (CustomButtonFlat) findViewById(R.id.edit_positive_button);
        dialogLayoutText = (TextView) findViewById(R.id.dialog_title);

        buttonOkText = getResources().getString(R.string.ok);

        // Built here but not connected; a connection starts only when the Google sign-in button is
        // tapped or after an authorization result.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_PROFILE).build();

        facebook = new FB(this);
    }

    private void initInfoBarTitle() {
        TextView editText = (TextView) findViewById(R.id.textViewName);
        String title = getResources().getString(R.string.edit_profile);
        editText.setText(title);
    }

    /**
     * Get data from intent
     */
    private void setData() {
        // Each service already linked on the server swaps its buttons so that only sign-out is
        // visible.
        connectedList = profilePage.getConnectedServices();
        for (String account : connectedList)
            setAccountsButtonsView(Service.getValue(account), true);

        String name = profilePage.getName();
        String email = profilePage.getEmail();

        editName.setText(name);
        // Places the cursor after the last character.
        editName.setSelection(editName.getText().length());
        // An address ending in temp is not shown, so the field stays empty for the user to fill
        // in.
        if (!email.endsWith("temp")) {
            editEmail.setText(email);
        }
        editEmail.setSelection(editEmail.getText().length());
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Passing each field's window token closes the keyboard whichever of the two fields holds
        // focus.
        imm.hideSoftInputFromWindow(editPassword.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(editRepeatPassword.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.change_password) {

            // The underline runs from index 1 to length minus 1, so the first and last characters
            // stay plain. For a ten-character label, indices 1 to 8 are underlined. Both labels
            // need at least two characters, or the span would end before it starts.
            SpannableString changePasswordText = new SpannableString(getResources().getString(R.string.change_password));
            changePasswordText.setSpan(new UnderlineSpan(), 1, changePasswordText.length() - 1, 0);
            SpannableString keepPasswordText = new SpannableString(getResources().getString(R.string.keep_password));
            keepPasswordText.setSpan(new UnderlineSpan(), 1, keepPasswordText.length() - 1, 0);

            if (isPasswordHide) {
                isPasswordHide = false;
                changePassword.setText(keepPasswordText);
                editPassword.setVisibility(View.VISIBLE);
                editRepeatPassword.setVisibility(View.VISIBLE);

            } else {
                isPasswordHide = true;
                // Hiding the fields also closes the keyboard, since one of them may have had
                // focus.
                hideSoftKeyboard();
                changePassword.setText(changePasswordText);
                editPassword.setVisibility(View.GONE);
                editRepeatPassword.setVisibility(View.GONE);
            }

            // The password toggle works offline; every other control handled below needs a
            // connection.
            return;
        }

        if (AppManager.getInstance().isConnectedToInternet()) {
            switch (v.getId()) {
                case R.id.upload_button:
                case R.id.avatar_layout:
                    startCropUploadProcess();
                    break;
                case R.id.facebookButtonSignOut:
                    disconnectService(Service.FACEBOOK);
                    break;
                case R.id.googleButtonSignOut:
                    disconnectService(Service.GOOGLE);
                    break;
                case R.id.twitterButtonSignOut:
                    disconnectService(Service.TWITTER);
                    break;
                case R.id.facebookButtonSignIn:
                    connectToFacebook();
                    break;
                case R.id.googleButtonSignIn:
                    // Connecting only when the client is idle avoids a second connect; onConnected
                    // or onConnectionFailed continues the flow.
                    if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                        mSignInClicked = true;
                        mGoogleApiClient.connect();
                    }
                    break;
                case R.id.twitterButtonSignIn:
                    Intent twitterIntent = new Intent(this, TwitterPageActivity.class);
                    // Marks the Twitter flow as started from this screen; its outcome comes back
                    // to onActivityResult under REQUEST_CODE_TWITTER.
                    EditPageActivity.setFromEditPage(true);
                    startActivityForResult(twitterIntent, REQUEST_CODE_TWITTER);
                    break;
                case R.id.edit_cancel_button:
                    // finish is overridden to return the profile, so cancelling still hands back
                    // any link changes already made.
                    finish();
                    break;
                case R.id.edit_save_button:
                    hideSoftKeyboard();
                    saveButton();
                    break;
            }
        } else {
            String connectionFailed = getResources().getString(R.string.internet_connection_failed);
            // The listener only hides the popup, the same behaviour showPopupDialog uses when
            // given a null listener.
            showPopupDialog(connectionFailed, buttonOkText, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hidePopupDialog();
                    }
                });
        }
    }

    /**
     * Validates the form and sends the name, the email and an optional password in one
     * UpdateProfileRequest. On success the new values are copied into profilePage, the current
     * user and saved preferences. The success popup's button then closes the screen.
     */
    private void saveButton() {
        // Shown first; each error path ends in showErrorPopupDialog, which hides the overlay again
        // through showPopupDialog.
        showLoading();

        final String currentName = editName.getText().toString();
        final String currentEmail = editEmail.getText().toString();
        String password = editPassword.getText().toString();
        String repeatedPassword = editRepeatPassword.getText().toString();

        if (!EmailValidator.validate(currentEmail)) {
            showErrorPopupDialog();
        } else {
            String updatedPassword = null;

            // Worked cases: abc and abc gives a hashed password; both fields empty gives null,
            // meaning keep the current password; abc with an empty field, or abc with abd, shows
            // the error popup and sends nothing.
            if (!password.equals("") && !repeatedPassword.equals("") && password.equals(repeatedPassword))
                updatedPassword = XAuth.sha1Password(password);
            else if (password.equals(repeatedPassword))
                updatedPassword = null;
            else {
                showErrorPopupDialog();
                return;
            }
            // A final copy, so the anonymous listener can read it.
            final String savedPassword = updatedPassword;
            UpdateProfileRequest updateProfileRequest = new UpdateProfileRequest(currentName, currentEmail, updatedPassword);
            updateProfileRequest.setOnUpdateProfileListener(new RequestContext.RequestListener<JSONObject>() {
                @Override
                public void onCompleted(JSONObject result) {
                    profilePage.setName(currentName);
                    profilePage.setEmail(currentEmail);

                    AppManager.getInstance().getCurrentUser().setName(currentName);
                    // The saved password is the hashed value, and it is written only when a new
                    // password was sent.
                    SaveUtils.saveString("email", currentEmail);
                    if (savedPassword != null)
                        SaveUtils.saveString("password", savedPassword);

                    String saveSuccess = getResources().getString(R.string.save_success);
                    showPopupDialog(saveSuccess, buttonOkText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            });
            updateProfileRequest.execute();
        }
    }

    /**
     * Used after a server call succeeds. It swaps the buttons, hides the overlay and records the
     * change in connectedList, then in profilePage, so finish returns it.
     */
    private void updateButtonsView(Service service, boolean connectionStatus) {
        setAccountsButtonsView(service, connectionStatus);
        hideLoading();

        // Linking appends the name without checking for an existing entry; unlinking removes the
        // first matching entry.
        if (connectionStatus)
            connectedList.add(service.toString());
        else
            connectedList.remove(service.toString());

        profilePage.setConnectedServices(connectedList);
    }

    /**
     * Only shows or hides buttons; the list and the profile are left to updateButtonsView. A
     * service outside the three cases leaves both locals null, so nothing changes.
     */
    private void setAccountsButtonsView(Service service, boolean connectionStatus) {
        ImageButton signInButton = null;
        ImageButton signOutButton = null;

        switch (service) {
            case FACEBOOK:
                signInButton = facebookButtonSignIn;
                signOutButton = facebookButtonSignOut;
                break;
            case GOOGLE:
                signInButton = googleButtonSignIn;
                signOutButton = googleButtonSignOut;
                break;
            case TWITTER:
                signInButton = twitterButtonSignIn;
                signOutButton = twitterButtonSignOut;
                break;
        }

        if (signInButton != null && signOutButton != null) {
            if (connectionStatus) {
                signInButton.setVisibility(View.GONE);
                signOutButton.setVisibility(View.VISIBLE);
            } else {
                signInButton.setVisibility(View.VISIBLE);
                signOutButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every exit, including cancel and the back key, reports RESULT_OK together with the possibly
     * edited profile.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra(ProfilePageActivity.PROFILE, profilePage);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    /**
     * Start crop process after picking an image
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // While a Facebook login is pending, every result goes to the active Facebook session
        // whatever its request code, and a result other than OK also shows the error popup.
        if (facebookLog == 1) {
            if (resultCode != RESULT_OK)
                showErrorPopupDialog();
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
        } else if (requestCode == REQUEST_AUTHORIZATION) {
            if (resultCode != Activity.RESULT_OK)
                mSignInClicked = false;

            mIntentInProgress = false;
            if (mGoogleApiClient.isConnected()) {
                if (resultCode == Activity.RESULT_OK)
                    onConnected(null);
                else
                    hideLoading();
            } else if (!mGoogleApiClient.isConnecting())
                mGoogleApiClient.connect();
        } else if (requestCode == REQUEST_CODE_TWITTER) {
            // The outcome is decided by TwitterPageActivity.isConnected rather than resultCode, so
            // a cancelled Twitter screen shows the error popup.
            if (TwitterPageActivity.isConnected())
                updateButtonsView(Service.TWITTER, true);
            else
                showErrorPopupDialog();
        }

        // This runs after the branches above as well. A result other than OK, such as backing out
        // of the gallery or crop screen, ends the image flow here without a message.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICK_IMAGE:
                    Uri selectedImageUri = data.getData();

                    // Asks a crop activity for a 200 by 200 square of the picked image, with
                    // aspect 1 to 1 and scaling on; its answer returns under
                    // REQUEST_CODE_CROPPED_RESULT.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    // Aims the crop request at the gallery app the user chose in the grid; with
                    // null, any crop handler may answer.
                    intent.setPackage(packageName);
                    intent.setDataAndType(selectedImageUri, "image/*");
                    intent.putExtra("outputX", 200);
                    intent.putExtra("outputY", 200);
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("scale", true);
                    intent.putExtra("crop", "true");
                    startActivityForResult(intent, REQUEST_CODE_CROPPED_RESULT);
                    break;
                case REQUEST_CODE_CROPPED_RESULT:
                    if (data != null) {
                        Uri selectedImageData = data.getData();
                        // The cropped image is read back from the file path that getPath resolves;
                        // if the file cannot be decoded, nothing is uploaded and no message is
                        // shown.
                        String selectedImagePath = getPath(selectedImageData);
                        Bitmap bitmap = BitmapFactory.decodeFile(selectedImagePath);

                        if (bitmap != null)
                            uploadImage(bitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Upload bitmap
     *
     * @param bitmap - image
     */
    private void uploadImage(final Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 100, the highest setting, applied to the already small crop.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            new UploadAvatarRequest(byteArray, new RequestContext.RequestListener<JSONObject>() {
                @Override
                public void onCompleted(JSONObject result) {
                    // The bitmap is displayed and saved before destroyBitmap releases it, so
                    // destroyBitmap must stay the last step.
                    AppManager.getInstance().getCurrentUser().setAvatar(true);
                    ImageUtils.setAvatar(avatarLayout, bitmap);
                    ImageUtils.saveAvatarToInternalStorage(bitmap);
                    // Rebuilds the app menu after the avatar has changed.
                    AppManager.initMenu(EditPageActivity.this);
                    AppManager.getInstance().destroyBitmap(bitmap);
                }
            }).execute();
        }
    }

    /**
     * Get image path
     */
    public String getPath(Uri uri) {
        // Resolves a URI to a file path through the MediaStore DATA column. If the resolver
        // returns no cursor, the URI's own path is used, and a null URI gives null. The finally
        // block closes the cursor even if the column lookup throws.
        String s = null;
        if (uri != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    s = cursor.getString(column_index);
                } finally {
                    cursor.close();
                }
            } else {
                s = uri.getPath();
            }
        }
        return s;
    }

    /**
     * facebookLog is set before authenticate so that the login activity's result is routed to the
     * Facebook session in onActivityResult.
     */
    private void connectToFacebook() {
        showLoading();
        facebookLog = 1;
        facebook.authenticate(new FB.Callback() {
            @Override
            public void call(Object data) {
                // Facebook has answered, so later results on this page are not its.
                facebookLog = 0;
                String accessToken = (String) data;

                if (accessToken != null) {
                    // The Facebook token is exchanged with the server, and only a successful
                    // exchange marks Facebook as linked.
                    accessTokenRequest = new SocialAuthenticationWithAccessTokenRequest(Service.FACEBOOK, accessToken);
                    accessTokenRequest.setOnAccessTokenListener(new RequestContext.RequestListener<User>() {
                        @Override
                        public void onCompleted(User result) {
                            updateButtonsView(Service.FACEBOOK, true);
                        }
                    });
                    accessTokenRequest.execute();
                } else
                    showErrorPopupDialog();
            }
        });
    }

    // ************************* Google Plus **************************

    @Override
    public void onConnected(Bundle bundle) {
        // Called by the client after connect, and by onActivityResult to retry after
        // authorization.
        showLoading();
        mSignInClicked = false;

        // GoogleAuthUtil.getToken blocks and must not run on the main thread, hence the worker
        // thread; the popup and loading helpers post back to the UI thread themselves.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String USER_INFO_SCOPE = "https://www.googleapis.com/auth/userinfo.profile";
                String USER_EMAIL_SCOPE = "https://www.googleapis.com/auth/userinfo.email";
                // Scope string in the oauth2: form: the prefix followed by space-separated scope
                // URLs.
                String SCOPES = "oauth2: " + USER_INFO_SCOPE + " " + USER_EMAIL_SCOPE;

                try {
                    String accessToken = GoogleAuthUtil.getToken(EditPageActivity.this, Plus.AccountApi.getAccountName(mGoogleApiClient), SCOPES);

                    if (accessToken != null) {
                        accessTokenRequest = new SocialAuthenticationWithAccessTokenRequest(Service.GOOGLE, accessToken);
                        accessTokenRequest.setOnAccessTokenListener(new RequestContext.RequestListener<User>() {
                            @Override
                            public void onCompleted(User result) {
                                hideLoading();
                                updateButtonsView(Service.GOOGLE, true);
                            }
                        });
                        accessTokenRequest.execute();
                    }
                } catch (UserRecoverableAuthException e) {
                    // The user must approve access first; the approval screen answers under
                    // REQUEST_AUTHORIZATION, where onConnected is called again if the user agrees.
                    startActivityForResult(e.getIntent(),
                            REQUEST_AUTHORIZATION);
                } catch (IOException e) {
                    showErrorPopupDialog();
                } catch (GoogleAuthException e) {
                    showErrorPopupDialog();
                }
            }
        }).start();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // The error popup appears on every failure; a resolution is attempted only when the user
        // tapped sign-in and no resolution is already open.
        showErrorPopupDialog();

        if (!mIntentInProgress) {
            mConnectionResult = connectionResult;
            if (mSignInClicked) {
                resolveSignInError();
            }
        }
    }

    /**
     * Sets mIntentInProgress before launching the resolution so that overlapping failures do not
     * launch another. If the intent cannot be sent, the flag is cleared and connect is tried
     * again, which can lead back to onConnectionFailed.
     */
    private void resolveSignInError() {
        if (mConnectionResult != null && mConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                mConnectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLVE_ERR);
            } catch (IntentSender.SendIntentException e) {
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    // ********************************* Disconnect from service
    private void disconnectService(final Service service) {
        // The overlay stays up until the server confirms; the buttons flip to the signed-out state
        // only on success.
        showLoading();
        new DisconnectServiceRequest(service.toString(), new RequestContext.RequestListener<JSONObject>() {
            @Override
            public void onCompleted(JSONObject result) {
                hideLoading();
                updateButtonsView(service, false);
            }
        }).execute();
    }

    @Override
    public void onBackPressed() {
        // Back first closes a popup, then the chooser grid, and only then leaves the screen
        // through finish.
        if (isPopupDialogVisible())
            hidePopupDialog();
        else if (cropLayout.getVisibility() == View.VISIBLE)
            cropLayout.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }

    public boolean isPopupDialogVisible() {
        return dialogLayout.getVisibility() == View.VISIBLE;
    }

    public void hidePopupDialog() {
        dialogLayout.setVisibility(View.GONE);
    }

    private void showPopupDialog(final String text, final String buttonText, final View.OnClickListener buttonClickListener) {
        // Posted to the UI thread because callers include the Google worker thread and request
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A popup replaces the loading overlay, so every error path also clears the
                // spinner.
                if (isLoadingVisible())
                    hideLoading();

                dialogLayout.setVisibility(View.VISIBLE);
                // Setting a click listener, even null, makes the overlay clickable, so it absorbs
                // taps meant for the views behind it.
                dialogLayout.setOnClickListener(null);
                dialogLayoutText.setText(text);
                dialogButton.setText(buttonText);

                // A null listener falls back to just closing the popup.
                if (buttonClickListener == null)
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hidePopupDialog();
                        }
                    });
                else
                    dialogButton.setOnClickListener(buttonClickListener);
            }
        });
    }

    private void showErrorPopupDialog() {
        // Wraps showPopupDialog, which posts to the UI thread again; it shows the generic error
        // string, and the OK button closes the popup.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String errorText = getResources().getString(R.string.error_occurred);
                showPopupDialog(errorText, buttonOkText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePopupDialog();
                    }
                });
            }
        });
    }

    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading_popup_parent.setVisibility(View.VISIBLE);
                // Same technique as the popup: the clickable overlay blocks taps on the form while
                // a request runs.
                loading_popup_parent.setOnClickListener(null);

                LoadingUtils.startLoading(imageAnim);
            }
        });
    }

    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading_popup_parent.setVisibility(View.GONE);
                loading_popup_parent.clearAnimation();

            }
        });
    }

    private boolean isLoadingVisible() {
        return loading_popup_parent.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(this, getResources().getString(R.string.app_id));
    }

    public static boolean isFromEditPage() {
        return fromEditPage;
    }

    public static void setFromEditPage(boolean fromEditPage) {
        EditPageActivity.fromEditPage = fromEditPage;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Start upload and crop process
     */
    private void startCropUploadProcess() {
        // Finds the activities that can pick an image from external media. With none, a message is
        // shown; with one, it is launched directly; with several, they are offered in the in-page
        // grid.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);

        final int size = list.size();
        if (size == 0) {
            DialogUtils.setOk(R.string.crop_app_not_found);
            return;
        } else {
            if (size == 1) {
                // packageName is not set on this path, so the later crop intent is not tied to a
                // package.
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                return;
            }
        }

        ArrayList<CropAppsHolder> cropAppsHolders = new ArrayList<CropAppsHolder>();

        for (int i = 0; i < list.size(); i++) {
            ResolveInfo res = list.get(i);
            CropAppsHolder cropAppsHolder = new CropAppsHolder();
            cropAppsHolder.title = getPackageManager().getApplicationLabel(
                    res.activityInfo.applicationInfo);
            cropAppsHolder.icon = getPackageManager().getApplicationIcon(
                    res.activityInfo.applicationInfo);

            // A copy of the pick intent, made explicit with the app's component, so tapping a grid
            // item opens that app without the system chooser.
            cropAppsHolder.appIntent = new Intent(intent);

            ComponentName component = new ComponentName(
                    res.activityInfo.packageName, res.activityInfo.name);

            cropAppsHolder.appIntent.setComponent(component);
            cropAppsHolders.add(cropAppsHolder);
        }

        cropLayout.setVisibility(View.VISIBLE);
        cropLayout.setOnClickListener(null);

        GridView cropView = (GridView) findViewById(R.id.choose_crop_view);
        CropAppAdapter adapter = new CropAppAdapter(cropAppsHolders);
        cropView.setAdapter(adapter);
    }

    /**
     * One chooser entry: the explicit intent plus the label and icon shown in the grid.
     */
    public static class CropAppsHolder {
        public Intent appIntent;
        public Drawable icon;
        public CharSequence title;
    }

    /**
     * Adapter for the chooser grid over the list built by startCropUploadProcess; it keeps its own
     * reference to that list to find the tapped entry.
     */
    public class CropAppAdapter extends ArrayAdapter<CropAppsHolder> {
        private ArrayList<CropAppsHolder> mOptions;
        private LayoutInflater mInflater;

        public CropAppAdapter(ArrayList<CropAppsHolder> options) {
            super(EditPageActivity.this, R.layout.crop_chooser_item, options);
            mOptions = options;
            mInflater = LayoutInflater.from(EditPageActivity.this);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled item view when the grid provides one.
            if (convertView == null)
                convertView = mInflater.inflate(R.layout.crop_chooser_item,
                        null);

            CropAppsHolder item = mOptions.get(position);
            if (item != null) {
                ((ImageView) convertView.findViewById(R.id.crop_icon))
                        .setImageDrawable(item.icon);
                ((TextView) convertView.findViewById(R.id.crop_name))
                        .setText(item.title);
            }

            LinearLayout cropChooserLayout = (LinearLayout) convertView.findViewById(R.id.crop_chooser_layout);
            // The listener is replaced on each bind, so a recycled view launches the entry at its
            // current position.
            cropChooserLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent appIntent = mOptions.get(position).appIntent;
                    // Remembered so that the following crop intent goes to the same app.
                    packageName = appIntent.getComponent().getPackageName();
                    cropLayout.setVisibility(View.GONE);
                    startActivityForResult(appIntent, REQUEST_CODE_PICK_IMAGE);
                }
            });

            return convertView;
        }
    }
}
