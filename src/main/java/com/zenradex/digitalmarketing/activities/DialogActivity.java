/*
 * Shows one popup over a shared layout, inviting the user to share progress on Facebook, rate the
 * app, sign in, or read a half-course note. onCreate reads the launch extras, then chooseDialog
 * picks the popup: a forum sign-in prompt, the half-course text, a sign-in prompt at a set
 * completion count, or else a random popup whose done flag in shared preferences is still false.
 * Button handlers, bound from the layout by method name, set those flags and finish the activity,
 * so finished popups drop out of later random picks. The chosen index survives recreation through
 * the instance state, and padding follows screen orientation.
 */
package com.zenradex.digitalmarketing.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.authentication.FB;
import com.zenradex.digitalmarketing.models.Course;
import com.zenradex.digitalmarketing.utils.PrefUtils;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;
import com.zenradex.digitalmarketing.views.ScaledImageView;

import java.util.ArrayList;
import java.util.Random;

public class DialogActivity extends BaseActivity {
    /**
     * All of these panels sit in the one dialog_activity layout; a popup is shown or hidden only
     * by changing its visibility, so several could show at once if more than one were made
     * visible.
     */
    private RelativeLayout popupRate, popupShare, popupText, popupLogin,main_layout,courseErrorDialog,popupLoading,popupLessonSharing;
    protected CustomButtonFlat popupLoginBtnCancel, popupLoginBtnSignIn;
    protected TextView popupLoginText,lessonFBShareName,lessonFBShareDescription;
    protected CustomButtonFlat popupRateBtnLather;
    protected CustomButtonFlat popupRateBtnRate;
    protected CustomButtonFlat popupShareBtnNotNow;
    protected CustomButtonFlat popupShareBtnShowSharing;
    protected CustomButtonFlat popupLessonSharingBtnCancel,popupLessonSharingBtnShare;
    protected CustomButtonFlat popupTextBtnContinue;
    private TextView popupTextOnHalfText;

    /**
     * One-based position in the active popup list built by chooseDialog, kept in instance state so
     * a recreated activity shows the same popup.
     */
    private int randedNumber;
    protected ImageView loadingImage;

    private Bundle bundle;
    /**
     * Both the reader and its editor come from PrefUtils and back the is* and set* flag methods,
     * so a flag written by a setter is seen by later getters and by the next chooseDialog.
     */
    private SharedPreferences dialogActivityPrefs;
    private SharedPreferences.Editor dialogActivityPrefsEdit;
    private Context context;

    protected Course mCourse;
    /**
     * Filled by show_sharing_popup and later sent as the post description by popup_btn_Share, so
     * sharing relies on that method having run first.
     */
    protected String description;
    private FB courseFb;
    protected EditText lessonFBSharingEditText;
    protected ScaledImageView lessonFBSharingImage;
    protected CustomButtonFlat lessonFBSharingCancelButton,lessonFBSharingShareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because every findViewById in init looks inside it.
        setContentView(R.layout.dialog_activity);

        // chooseDialog reads the fromForumPage and isHalfOfCourse flags from these extras, so they
        // are captured before it runs.
        bundle = getIntent().getExtras();
        init();
        chooseDialog(savedInstanceState);
    }

    private void init(){
        courseFb = new FB(this);
        context=this;
        mCourse = AppManager.getInstance().getCourse();
        popupLoading= (RelativeLayout) findViewById(R.id.loading_popup_layout);
        loadingImage=(ImageView) findViewById(R.id.loading_popup_image);
        popupRate = (RelativeLayout) findViewById(R.id.dialog_activity_popup_rate);
        popupShare = (RelativeLayout) findViewById(R.id.dialog_activity_popup_share);
        popupText = (RelativeLayout) findViewById(R.id.dialog_activity_popup_text);
        popupLogin = (RelativeLayout) findViewById(R.id.dialog_activity_popup_signIn);
        main_layout=(RelativeLayout)findViewById(R.id.dialog_main_activity);
        courseErrorDialog = (RelativeLayout)findViewById(R.id.dialog_activity_error_layout);
        popupTextOnHalfText = (TextView)findViewById(R.id.text_view_text_dialog);

        dialogActivityPrefs = PrefUtils.prefs();
        dialogActivityPrefsEdit = PrefUtils.editor();

        popupLoginBtnCancel = (CustomButtonFlat) findViewById(R.id.course_button_cancel);
        popupLoginBtnSignIn = (CustomButtonFlat) findViewById(R.id.course_button_sign_in);

        popupRateBtnLather = (CustomButtonFlat) findViewById(R.id.button_lather);
        popupRateBtnRate = (CustomButtonFlat) findViewById(R.id.button_rate);

        popupShareBtnNotNow = (CustomButtonFlat) findViewById(R.id.button_not_now);
        popupShareBtnShowSharing = (CustomButtonFlat) findViewById(R.id.button_show_sharing);

        popupLessonSharingBtnCancel=(CustomButtonFlat)findViewById(R.id.lesson_page_fb_cancel_btn);
        popupLessonSharingBtnShare=(CustomButtonFlat)findViewById(R.id.lesson_page_fb_share_btn);

        popupTextBtnContinue = (CustomButtonFlat) findViewById(R.id.button_continue);

        popupLoginText = (TextView) findViewById(R.id.course_not_signed_text);
    }

    private void chooseDialog(Bundle savedInstanceState) {
        int randMaxNumber = 1;
        int randMinNumber = 1;
        int activePopupsCount = 0;
        // Flag order must match the add order below: index 0 is share, 1 rate, 2 sign-in, 3 text.
        // A popup counts as active while its flag is false.
        final boolean[] popupsStatus = {isShared(),isRated(),isSignedIn(),isTextShowed()};
        ArrayList<View> allPopupsArray = new ArrayList<View>(popupsStatus.length);
        ArrayList<View> activePopupsArray=new ArrayList<View>();
        allPopupsArray.add(popupShare);
        allPopupsArray.add(popupRate);
        allPopupsArray.add(popupLogin);
        allPopupsArray.add(popupText);

        // Example: shared true, rated false, isLogin false, text true gives the active list
        // [popupRate, popupLogin], size 2.
        for (int j=0;j<popupsStatus.length;j++){
            if(!popupsStatus[j]){
                activePopupsArray.add(allPopupsArray.get(j));
            }
        }

        // On recreation the saved index is reused only if it still fits the active list; a missing
        // key reads as 0 and fails the check, leaving activePopupsCount at 0 so no random popup is
        // shown.
        if (savedInstanceState!=null){
            randedNumber =savedInstanceState.getInt("RANDED_NUMBER");
            if (randedNumber >= 1 && randedNumber <= activePopupsArray.size()) {
                activePopupsCount = activePopupsArray.size();
            }
        } else {
            // randedNumber is 1-based and ranges from 1 to the number of active popups. For
            // example, with 3 active popups, activePopupsCount is 3 and nextInt(3) gives 0 to 2.
            // Adding 1 makes it 1 to 3, which maps to list indices 0 to 2.
            randMaxNumber = activePopupsArray.size();

            Random rand = new Random();
            // With randMinNumber fixed at 1 this is simply the list size.
            activePopupsCount = randMaxNumber - randMinNumber + 1;
            // With no active popups, activePopupsCount is 0 and nextInt is skipped, since nextInt
            // rejects a bound of 0. Nothing is then shown at random.
            if (activePopupsCount > 0) {
                randedNumber = rand.nextInt(activePopupsCount) + randMinNumber;
            }
        }
        // Priority order: the forum prompt wins, then the half-course text, then the
        // completion-count sign-in prompt, then the random pick. Missing extras read as false and
        // fall through.
        if(bundle.getBoolean("fromForumPage")){
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait uses 64 dp sides and 104 dp top; landscape uses 256 dp sides and 64 dp
                // top. The same pair recurs wherever a popup is shown.
                popupLogin.setPadding(AppManager.dpToPx(64), AppManager.dpToPx(104), AppManager.dpToPx(64), 0);
            } else {
                popupLogin.setPadding(AppManager.dpToPx(256), AppManager.dpToPx(64), AppManager.dpToPx(256), 0);
            }
            popupLoginText.setText(getResources().getString(R.string.forum_not_signed_in));
            popupLogin.setVisibility(View.VISIBLE);
        } else if(bundle.getBoolean("isHalfOfCourse")){
            popupTextOnHalfText.setText(getResources().getString(R.string.popup_text_text_on_half));
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                popupText.setPadding(AppManager.dpToPx(64), AppManager.dpToPx(104), AppManager.dpToPx(64), 0);
            } else {
                popupText.setPadding(AppManager.dpToPx(256), AppManager.dpToPx(64), AppManager.dpToPx(256), 0);
            }
            popupText.setVisibility(View.VISIBLE);
        } else {
            final SharedPreferences coursePagePrefs = PrefUtils.prefs();
            // The sign-in prompt appears only when logged out and the stored CompletesCount equals
            // rate_show_count exactly; a count above or below it falls to the random pick.
            if(!AppManager.getInstance().getIsLoggedIn() && coursePagePrefs.getInt("CompletesCount", 0) == getResources().getInteger(R.integer.rate_show_count)){
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    popupLogin.setPadding(AppManager.dpToPx(64), AppManager.dpToPx(104), AppManager.dpToPx(64), 0);
                } else {
                    popupLogin.setPadding(AppManager.dpToPx(256), AppManager.dpToPx(64), AppManager.dpToPx(256), 0);
                }
                popupLogin.setVisibility(View.VISIBLE);
            } else if(activePopupsCount>0){
                // Converts the one-based index back to a list index; with two active popups,
                // randedNumber 2 picks element 1.
                View view=activePopupsArray.get(randedNumber -1);
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    view.setPadding(AppManager.dpToPx(64), AppManager.dpToPx(104), AppManager.dpToPx(64), 0);
                } else {
                    view.setPadding(AppManager.dpToPx(256), AppManager.dpToPx(64), AppManager.dpToPx(256), 0);
                }
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Setting the text flag removes popupText from every later random pick, because chooseDialog
     * skips popups whose flag is true.
     */
    public void btn_continue(View v) {
        setTextShowed(true);
        finish();
    }

    // opens the login page and closes this dialog
    public void popup_btn_SignIn(View v) {
        Intent intent = new Intent(context, LoginPageActivity.class);
        // The flag is cleared before the login page starts, so that page sees it false.
        AppManager.fromDialog=false;
        startActivity(intent);
        finish();
    }

    public void popup_btn_Rate(View v) {
        // Opens the store page through a market URI whose id is AppManager.getAppName(). The rated
        // flag is set right after the intent is sent, whether or not the user rates, which keeps
        // this popup out of later picks.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppManager.getAppName())));
        setRated(true);
        finish();
    }

    public void relSimulate_Click(View view) {

    }

    /**
     * Closes without setting the rated flag, so the rate popup can be picked again next time.
     */
    public void popup_btn_Rate_Cancel(View v) {
        finish();
    }

    public void popup_btn_SignIn_cancel(View v) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the active Facebook SDK Session so a login it started from this
        // activity can finish.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode,
                data);
    }

    /* Share popup */
    public void first_cancel(View v){
        // Declining leaves the shared flag false, so the share popup stays eligible for later
        // random picks.
        popupShare.setVisibility(View.GONE);
        finish();
    }

    public void second_cancel(View v){
        // This view is only looked up in show_sharing_popup, so this handler relies on that method
        // having run first.
        popupLessonSharing.setVisibility(View.GONE);
        finish();
    }

    // getting number of earned points, and showing share popup
    public void show_sharing_popup(View view) {
        // Example: 120 points fills the description format string with 120, and the result is both
        // shown here and posted by popup_btn_Share.
        int tp = AppManager.getInstance().getProgress().getPoints();

        description = getResources().getString(R.string.lesson_page_share_description_text);
        description = String.format(description, tp);

        lessonFBSharingEditText = (EditText) findViewById(R.id.lesson__page_fb_post_text_et);
        lessonFBSharingImage = (ScaledImageView) findViewById(R.id.lesson__page_fb_post_image_iv);
        lessonFBShareName = (TextView) findViewById(R.id.share_name_text_view);
        lessonFBShareDescription = (TextView) findViewById(R.id.share_description_text_view);
        lessonFBShareDescription.setText(description);
        lessonFBSharingCancelButton= (CustomButtonFlat)findViewById(R.id.lesson_page_fb_cancel_btn);
        lessonFBSharingShareButton=(CustomButtonFlat)findViewById(R.id.lesson_page_fb_share_btn);
        // The lesson-sharing panel is looked up here rather than in init, and replaces the share
        // popup on screen.
        popupLessonSharing = (RelativeLayout)findViewById(R.id.lesson_page_fb_sharing_popup);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            popupLessonSharing.setPadding(AppManager.dpToPx(64), AppManager.dpToPx(104), AppManager.dpToPx(64), 0);
        } else {
            popupLessonSharing.setPadding(AppManager.dpToPx(256), AppManager.dpToPx(64), AppManager.dpToPx(256), 0);
        }
        popupLessonSharing.setVisibility(View.VISIBLE);
        popupShare.setVisibility(View.GONE);
    }

    // creates and posts a link on facebook, then shows the result
    public void popup_btn_Share(View v){
        // The loading panel and its frame animation cover the screen for the whole Facebook round
        // trip, and the sharing form is hidden first.
        popupLoading.setVisibility(View.VISIBLE);
        popupLessonSharing.setVisibility(View.GONE);
        loadingImage.setBackgroundResource(R.drawable.loading_drawable);
        final AnimationDrawable animationLoading = (AnimationDrawable) loadingImage.getBackground();
        animationLoading.start();
        // The post is built only after authentication reports back, so the params are read then,
        // including whatever the user typed in the edit text at that moment.
        courseFb.authenticate(new FB.Callback() {
            @Override
            public void call(Object data) {
                main_layout.setDrawingCacheEnabled(true);
                Bundle params = new Bundle();
                params.putString("name", getResources().getString(R.string.lesson_page_share_name_text));
                params.putString("message", lessonFBSharingEditText.getText().toString());
                params.putString("description", description);
                params.putString("link", getResources().getString(R.string.post_link));
                params.putString("caption", getResources().getString(R.string.lesson_page_share_caption_text));
                params.putString("picture",getResources().getString(R.string.post_picture_link));
                courseFb.postLink(getResources().getString(R.string.popup_ask_friend_post_text),params, new FB.Callback() {
                    @Override
                    public void call(Object data) {
                        // Only a Boolean result updates the screen; any other value leaves the
                        // loading panel showing.
                        if (data instanceof Boolean) {
                            animationLoading.stop();
                            popupLoading.setVisibility(View.GONE);
                            courseErrorDialog.setVisibility(View.VISIBLE);
                            ((TextView) courseErrorDialog.findViewById(R.id.dialog_activity_error_text_view)).setText(getResources().getString(R.string.popup_fb_success));
                            if (!(Boolean) data) {
                                ((TextView) courseErrorDialog.findViewById(R.id.dialog_activity_error_text_view)).setText(getResources().getString(R.string.popup_fb_error));
                            } else {
                                // Only a successful post sets the shared flag, so a failed post
                                // keeps the share popup eligible.
                                setIsShared(true);
                            }
                            // The OK listener is attached here, after the result, and it closes
                            // the whole activity, not just the result dialog.
                            courseErrorDialog.findViewById(R.id.dialog_activity_button_ok).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    courseErrorDialog.setVisibility(View.GONE);
                                    finish();
                                }
                            });

                        }
                    }
                });
            }
        });
    }

    // gets shared, rated, signIn and text showed state
    public boolean isShared(){
        // Each getter defaults to false, so on a fresh install all four popups are active.
        return dialogActivityPrefs.getBoolean("shared", false);
    }

    public boolean isRated(){
        return dialogActivityPrefs.getBoolean("rated", false);
    }

    public boolean isSignedIn(){
        // Reads the isLogin key, which no setter here writes; its value comes from wherever else
        // that preference is stored.
        return dialogActivityPrefs.getBoolean("isLogin",false);
    }

    public boolean isTextShowed(){
        return dialogActivityPrefs.getBoolean("text",false);
    }

    // sets shared, rated and text showed state
    public void setIsShared(boolean isShared){
        dialogActivityPrefsEdit.putBoolean("shared", isShared);
        // commit writes synchronously, so the flag is stored before the finish call that follows
        // in each handler.
        dialogActivityPrefsEdit.commit();
    }

    public void setRated(boolean rated) {
        dialogActivityPrefsEdit.putBoolean("rated", rated);
        dialogActivityPrefsEdit.commit();
    }

    public void setTextShowed(boolean textShowed){
        dialogActivityPrefsEdit.putBoolean("text",textShowed);
        dialogActivityPrefsEdit.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the savedInstanceState branch of chooseDialog, which restores and
        // range-checks this value.
        outState.putInt("RANDED_NUMBER", randedNumber);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Android calls this only when the activity handles the change itself instead of being
        // recreated; it reapplies the orientation padding to the first visible popup, checked in
        // the order sign-in, rate, text, share.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (popupLogin.getVisibility() == View.VISIBLE) {
                popupLogin.setPadding(AppManager.dpToPx(64), AppManager.dpToPx(104), AppManager.dpToPx(64), 0);
            } else if (popupRate.getVisibility() == View.VISIBLE) {
                popupRate.setPadding(AppManager.dpToPx(64), AppManager.dpToPx(104), AppManager.dpToPx(64), 0);
            } else if (popupText.getVisibility() == View.VISIBLE) {
                popupText.setPadding(AppManager.dpToPx(64), AppManager.dpToPx(104), AppManager.dpToPx(64), 0);
            } else if (popupShare.getVisibility() == View.VISIBLE) {
                popupShare.setPadding(AppManager.dpToPx(64), AppManager.dpToPx(104), AppManager.dpToPx(64), 0);
            }
        } else  {
            if (popupLogin.getVisibility() == View.VISIBLE) {
                popupLogin.setPadding(AppManager.dpToPx(256), AppManager.dpToPx(64), AppManager.dpToPx(256), 0);
            } else if (popupRate.getVisibility() == View.VISIBLE) {
                popupRate.setPadding(AppManager.dpToPx(256), AppManager.dpToPx(64), AppManager.dpToPx(256), 0);
            } else if (popupText.getVisibility() == View.VISIBLE) {
                popupText.setPadding(AppManager.dpToPx(256), AppManager.dpToPx(64), AppManager.dpToPx(256), 0);
            } else if (popupShare.getVisibility() == View.VISIBLE) {
                popupShare.setPadding(AppManager.dpToPx(256), AppManager.dpToPx(64), AppManager.dpToPx(256), 0);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
