/*
 * Shows the current user's profile: name, point totals and an achievements grid, filled in when a
 * ProfileRequest completes while a loading overlay animates. onCreate binds the views first, then
 * refreshes the avatar and sends the request. The request callback writes the text, copies the
 * points into the shared progress and publishes the achievement list through a static field. Edit
 * opens another screen whose result updates the name. Reset asks for confirmation, sends a
 * ResetRequest, clears saved progress, rebuilds the course from saved JSON and relaunches this
 * screen. The same relaunch happens after errors and from the retry button of the in-layout popup.
 */
package com.zenradex.digitalmarketing.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.adapters.ProfileAchievementsAdapter;
import com.zenradex.digitalmarketing.enums.Font;
import com.zenradex.digitalmarketing.models.Achievements;
import com.zenradex.digitalmarketing.models.ProfilePage;
import com.zenradex.digitalmarketing.models.Progress;
import com.zenradex.digitalmarketing.models.User;
import com.zenradex.digitalmarketing.parser.CourseParser;
import com.zenradex.digitalmarketing.requests.ProfileRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;
import com.zenradex.digitalmarketing.requests.ResetRequest;
import com.zenradex.digitalmarketing.utils.ImageUtils;
import com.zenradex.digitalmarketing.utils.LoadingUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;
import com.zenradex.digitalmarketing.views.CustomButtonRectangle;
import com.zenradex.digitalmarketing.views.ScrollableGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePageActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Extra key used both to send the profile to the edit screen and to read the edited profile
     * back in onActivityResult.
     */
    public static String PROFILE = "com.zenradex.activities.ProfilePageActivity.Profile";
    private static final int PROFILE_PAGE_REQUEST_CODE = 1;
    /**
     * Static so other classes can read the last loaded list through getAchievements. It outlives
     * this activity instance and is replaced on each completed profile load.
     */
    private static List<Achievements> achievements;

    /**
     * Set to true after a completed reset, just before the screen relaunches. Nothing in this
     * class sets it back to false.
     */
    public static boolean isResetProgress = false;

    /**
     * Returned from onTouch and reset to false in onResume.
     */
    public static boolean isItemPressed = false;
    /**
     * True while a touch is down on a view that uses this class as its touch listener, false after
     * up or cancel.
     */
    public static boolean isButtonPressed = false;

    private ProfilePage profilePage;

    private ScrollableGridView mGridView;
    private TextView profileName;
    private TextView profilePoints;
    private TextView profileTotalPoints;
    private CustomButtonFlat profileEditButton;
    private CustomButtonFlat profileResetButton;
    private CustomButtonRectangle allAchievementsButton;

    private RelativeLayout loadingLayout;
    private RelativeLayout resetLayout;
    private CustomButtonFlat resetButtonOk;
    private CustomButtonFlat resetButtonCancel;

    private RelativeLayout errorDialogLayout;
    private TextView errorTextView;
    private CustomButtonFlat errorButton;
    private String errorText;
    private String buttonOkText;
    private String buttonRetry;

    private ImageView imageAnim;

    private RelativeLayout avatarLayout;

    private TextView achievementsTextView;

    /**
     * Order matters: initialize must bind every view before startLoading uses imageAnim and before
     * the request callback writes into the text views and grid. In landscape layouts the grid uses
     * seven columns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_page);

        initInfoBarTitle();

        initialize();

        LoadingUtils.startLoading(imageAnim);

        updateAvatar();
        getProfilePage();

        setFont();

        if (getResources().getBoolean(R.bool.landscape_mode)) {
            mGridView.setNumColumns(7);
        }
    }

    /**
     * If reading the current user or updating the avatar throws, the screen is relaunched instead
     * of staying half built.
     */
    private void updateAvatar() {
        try {
            User user = AppManager.getInstance().getCurrentUser();
            ImageUtils.updateAvatar(user);
        } catch (Exception ex) {
            restartActivity();
        }
    }

    /**
     * Only tracks press state. The return value is isItemPressed, so while it is false the touch
     * is not consumed and the view's own handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isButtonPressed = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isButtonPressed = false;
                break;
        }
        return isItemPressed;
    }

    /**
     * Reset opens its dialog only when there is a connection; otherwise the retry popup is shown.
     * Edit and achievements disable themselves before launching, which blocks a second launch from
     * a double tap, and onResume turns them back on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_reset_button:
                if (AppManager.getInstance().isConnectedToInternet()) {
                    showResetDialog();
                } else
                    lostInternet();
                break;
            case R.id.profile_edit_button:
                profileEditButton.setClickable(false);
                Intent intent = new Intent(ProfilePageActivity.this, EditPageActivity.class);
                // profilePage is null until the profile request has completed.
                intent.putExtra(PROFILE, profilePage);
                startActivityForResult(intent, PROFILE_PAGE_REQUEST_CODE);
                break;
            case R.id.allAchievements:
                allAchievementsButton.setClickable(false);
                Intent intent1 = new Intent(ProfilePageActivity.this, AchievementsActivity.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * Back first closes the reset dialog if it is open. Otherwise the screen closes with no
     * transition animation.
     */
    @Override
    public void onBackPressed() {
        if (resetLayout.getVisibility() == View.VISIBLE) {
            resetLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
            super.overridePendingTransition(0, 0);
        }
    }

    /**
     * Only a RESULT_OK from the edit screen counts. The returned profile replaces the current one,
     * but only the name view is refreshed; the point views keep their values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PROFILE_PAGE_REQUEST_CODE
                && resultCode == RESULT_OK) {
            profilePage = data.getParcelableExtra(PROFILE);
            if (profilePage != null)
                profileName.setText(profilePage.getName());
        }
    }


    private void setFont() {
        achievementsTextView.setTypeface(Font.ROBOTO_MEDIUM.getTypeFace());
        profileName.setTypeface(Font.DEFAULT.getTypeFace());
        profilePoints.setTypeface(Font.DEFAULT.getTypeFace());
        profileTotalPoints.setTypeface(Font.DEFAULT.getTypeFace());
    }

    /**
     * Needs profilePage to be loaded. Fills the two resource templates with the page's points and
     * total points. It also copies the points into the shared Progress, which is the value
     * SkipButtonClickListener checks against the skip price.
     */
    public void initPoint() {
        String points = this.getResources().getString(R.string.achievements_points);
        points = String.format(points, profilePage.getPoints());
        AppManager.getInstance().getProgress().setPoints(profilePage.getPoints());
        profilePoints.setText(points);

        String totalPoints = this.getResources().getString(R.string.total_points);
        totalPoints = String.format(totalPoints, profilePage.getTotalPoints());
        profileTotalPoints.setText(totalPoints);
    }

    /**
     * Must run before anything touches the view fields. The achievements button gets this class as
     * a touch listener, while edit and reset get it as a click listener. Popup texts are read once
     * here and reused by the dialogs.
     */
    private void initialize() {
        loadingLayout = (RelativeLayout) findViewById(R.id.inner_loading_layout);
        mGridView = (ScrollableGridView) findViewById(R.id.achievements_grid_view);
        imageAnim = (ImageView) findViewById(R.id.loading_popup_image_view);
        profileName = (TextView) findViewById(R.id.profile_name);
        profilePoints = (TextView) findViewById(R.id.profile_points);
        profileTotalPoints = (TextView) findViewById(R.id.profile_total_points);
        profileEditButton = (CustomButtonFlat) findViewById(R.id.profile_edit_button);
        profileResetButton = (CustomButtonFlat) findViewById(R.id.profile_reset_button);
        allAchievementsButton = (CustomButtonRectangle) findViewById(R.id.allAchievements);
        resetLayout = (RelativeLayout) findViewById(R.id.resetLayout);
        resetButtonOk = (CustomButtonFlat) findViewById(R.id.resetButtonOk);
        resetButtonCancel = (CustomButtonFlat) findViewById(R.id.resetButtonCancel);
        errorDialogLayout = (RelativeLayout) findViewById(R.id.errorDialogLayout);
        errorTextView = (TextView) findViewById(R.id.errorTextView);
        errorButton = (CustomButtonFlat) findViewById(R.id.profile_error_btn);

        achievementsTextView = (TextView) findViewById(R.id.achievements_text);

        profileEditButton.setOnClickListener(this);
        profileResetButton.setOnClickListener(this);
        allAchievementsButton.setOnTouchListener(this);

        errorText = getResources().getString(R.string.error_occurred);
        buttonOkText = getResources().getString(R.string.ok);
        buttonRetry = getResources().getString(R.string.error_dialog_button_retry_text);

        avatarLayout = (RelativeLayout) findViewById(R.id.avatar_layout);
    }

    private void initInfoBarTitle() {
        TextView profileTextView = (TextView) findViewById(R.id.textViewName);
        String title = getResources().getString(R.string.profile);
        profileTextView.setText(title);
    }

    /**
     * Shows the retry popup, whose button relaunches this screen.
     */
    public void lostInternet() {
        String lostInternet = getResources().getString(R.string.internet_connection_failed);
        showTryAgainDialog(lostInternet);
    }

    /**
     * Hides the loading overlay first so the popup is not covered. Setting a click listener, even
     * a null one, makes the layout clickable, so taps do not reach the views behind it. With no
     * listener passed, the button just hides the popup.
     */
    private void showPopupDialog(String text, String buttonText, View.OnClickListener buttonClickListener) {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }
        errorDialogLayout.setVisibility(View.VISIBLE);
        errorDialogLayout.setOnClickListener(null);
        errorTextView.setText(text);
        errorButton.setText(buttonText);

        if (buttonClickListener == null) {
            errorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePopupDialog();
                }
            });
        } else {
            errorButton.setOnClickListener(buttonClickListener);
        }
    }

    /**
     * Posts to the UI thread so it can be called from a background callback.
     */
    private void showErrorPopupDialog(final View.OnClickListener buttonClickListener) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPopupDialog(errorText, buttonOkText, buttonClickListener);
            }
        });
    }

    /**
     * The retry button relaunches the whole screen instead of only repeating the failed step.
     */
    private void showTryAgainDialog(String text) {
        showPopupDialog(text, buttonRetry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restartActivity();
            }
        });
    }

    /**
     * Relaunching with getIntent keeps the original extras, and onCreate runs again with a fresh
     * loading state and a new profile request.
     */
    private void restartActivity() {
        finish();
        startActivity(getIntent());
    }

    public void hidePopupDialog() {
        errorDialogLayout.setVisibility(View.GONE);
    }

    /**
     * The overlay is made clickable in the same way as the error popup. OK swaps the dialog for
     * the loading overlay before sending the reset, and Cancel only hides the dialog.
     */
    private void showResetDialog() {
        resetLayout.setVisibility(View.VISIBLE);
        resetLayout.setOnClickListener(null);
        resetButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);

                LoadingUtils.startLoading(imageAnim);
                new ResetRequest(new RequestContext.RequestListener<JSONObject>() {
                    @Override
                    public void onCompleted(JSONObject result) {
                        // After the server reset, two saved keys are removed and an empty Progress
                        // is installed. The course is then re-parsed from the saved "courseJson".
                        // If parsing throws, the trace is printed, setCourse is skipped, and the
                        // screen still relaunches.
                        SaveUtils.remove("statisticJson");
                        SaveUtils.remove("pushProgress");
                        AppManager.getInstance().setProgress(new Progress());
                        try {
                            AppManager.getInstance().setCourse(new CourseParser().parse(new JSONObject(SaveUtils.getString("courseJson"))));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        isResetProgress = true;
                        restartActivity();
                    }
                }).execute();
            }
        });

        resetButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Turns back on the buttons that disabled themselves when clicked. The avatar is reloaded from
     * storage so a change made on another screen shows up on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isItemPressed = false;
        profileResetButton.setClickable(true);
        profileEditButton.setClickable(true);
        allAchievementsButton.setClickable(true);
        ImageUtils.setAvatarFromStorage(avatarLayout);
    }

    /**
     * The callback stops the loading overlay, then fills the name and the points through
     * initPoint, which needs profilePage set first. Last, it builds the grid adapter from the
     * returned achievement list.
     */
    private void getProfilePage() {
        new ProfileRequest(new RequestContext.RequestListener<ProfilePage>() {
            @Override
            public void onCompleted(ProfilePage result) {
                profilePage = result;
                loadingLayout.clearAnimation();
                loadingLayout.setVisibility(View.GONE);
                profileName.setText(profilePage.getName());
                initPoint();
                achievements = profilePage.getAchievements();
                mGridView.setAdapter(new ProfileAchievementsAdapter(ProfilePageActivity.this, achievements));
                mGridView.setExpanded(true);
            }
        }).execute();
    }

    /**
     * Returns the list from the last completed load, or null before any load.
     */
    public static List<Achievements> getAchievements() {
        return achievements;
    }

    public static void setAchievements(List<Achievements> achievements) {
        ProfilePageActivity.achievements = achievements;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends a screen-view hit through the analytics tracker held by AppManager each time the
        // screen becomes visible.
        AppManager.t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppManager.initMenu(this);
    }
}
