package com.zenradex.digitalmarketing.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.facebook.Session;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.authentication.FB;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.utils.PrefUtils;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;

import java.io.IOException;
import java.util.Timer;

public class QuizQuestionPageActivity extends BaseActivity {


    private int allQuizzes;
    public static Activity activity;
    private HorizontalScrollView progressBarScroll;
    // Restores the progress bar scroll position when the rotation setting changes
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            progressBarScroll = (HorizontalScrollView) findViewById(R.id.my_scrollView);
            progressBarScroll.post(new Runnable() {
                @Override
                public void run() {
                    progressBarScroll.scrollTo(scrollPosition, 0);
                }
            });
        }
    };
    public static Context context;
    protected static int displayWidth;
    private static RelativeLayout facebookSharePopup;
    private FB fb;

    protected boolean isShortcut;
    private int moduleIndex;
    protected static int displayHeight;
    private static int quizIndex;
    private int lesIndex;
    private Lesson currentLesson;
    protected int PERCENTAGE_FOR_DISABLING_UNLOCK, correctlyAnsweredQuizzes, incorrectlyAnsweredQuizzes;

    private Handler animHandler = new Handler();
    SoundPool soundPool;
    private int time;
    private Boolean isTimerRunning;
    public Timer timer1;


    private int scrollPosition, lessonType;
    private int lessonProgressIndex;
    CustomButtonFlat errorDialogOK;

    SharedPreferences sPref;
    private InputMethodManager imm;
    private SharedPreferences.Editor sPrefEditor;
    private boolean isFbPosting;
    protected Display display;
    protected double thePercentageOfWrongAnswers;
    AnimationDrawable animation = null;
    protected DrawerLayout mDrawerLayout;
    AnimationDrawable animationLoading;
    LinearLayout loadingLayout;
    private int soundIdCorrect, soundIdWrong;
    int soundIdDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The static context and activity point at the latest instance, and the share callbacks
        // below look up views through activity. A newer instance therefore redirects those
        // lookups.
        context = AppManager.getContext();
        activity = this;
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        sPref = PrefUtils.prefs();
        sPrefEditor = PrefUtils.editor();


        AppManager.initMenu(this);
        AppManager.setInfoBarMenuListener(this);


        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);

        // Landscape swaps the two metric values so displayHeight always holds the longer portrait
        // height and displayWidth the portrait width. For example, a 1920x1080 landscape reading
        // gives displayHeight 1920 and displayWidth 1080.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayHeight = displaymetrics.widthPixels;
            displayWidth = displaymetrics.heightPixels;
        } else {
            displayHeight = displaymetrics.heightPixels;
            displayWidth = displaymetrics.widthPixels;
        }

        fb = new FB(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isShortcut = extras.getBoolean("IS_SHORTCUT");
            quizIndex = extras.getInt("quizId");
            lesIndex = extras.getInt("lessonId");
            lessonType = extras.getInt("lessonType");
            lessonProgressIndex = extras.getInt("lessonProgressIndex");
            scrollPosition = extras.getInt("scrollPosition");

            // Shortcut launches carry the module under "MODULE_INDEX" while normal launches use
            // "moduleId". Any missing key reads as 0.
            if (isShortcut) moduleIndex = extras.getInt("MODULE_INDEX");
            else moduleIndex = extras.getInt("moduleId");
        }

        timer1 = new Timer();
        // Up to five sounds can play at once on the notification stream.
        soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
        // If one asset fails to open, the loads after it are skipped and their sound ids stay 0.
        try {
            soundIdCorrect = soundPool.load(getAssets().openFd("sounds/correct_new.mp3"), 1);
            soundIdWrong = soundPool.load(getAssets().openFd("sounds/wrong.mp3"), 1);
            soundIdDelete = soundPool.load(getAssets().openFd("sounds/deleting.mp3"), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Shortcut mode always restarts at quiz 0 with zeroed counters, overriding any quizId
        // taken from the extras. A wrong-answer share above 30 percent is the threshold kept in
        // PERCENTAGE_FOR_DISABLING_UNLOCK.
        if (isShortcut) {
            // The shortcut lesson must already be set in AppManager before this activity starts,
            // or getAllQuizzes() is called on null.
            currentLesson = AppManager.getShortcutLesson();
            allQuizzes = currentLesson.getAllQuizzes().size();
            correctlyAnsweredQuizzes = 0;
            incorrectlyAnsweredQuizzes = 0;
            quizIndex = 0;
            PERCENTAGE_FOR_DISABLING_UNLOCK = 30;
            thePercentageOfWrongAnswers = 0;
        }

        initQuiz();

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    // saving timer information
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the timer value is saved, and onRestoreInstanceState does not read it back here.
        outState.putInt("timer", time);
        super.onSaveInstanceState(outState);
    }

    private boolean isApplicationBroughtToBackground() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // The shortcut lesson is cleared when the activity is destroyed, so each shortcut launch
        // has to set it again.
        if (isShortcut) {
            AppManager.setShortcutLesson(null);
        }
        // Cancelling the timer stops its scheduled tasks from running after the activity is gone.
        timer1.cancel();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook session must receive the login result, or authentication started from the
        // share popup never completes.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

    }

    /**
     * Opens the share popup with a snapshot of the current question and pauses the timer flag
     * while it is open. Cancel resumes the timer; OK authenticates and then posts the image with
     * the typed text.
     */
    public void btn_ask(View v) {
        isTimerRunning = false;
        final RelativeLayout rl = (RelativeLayout) findViewById(R.id.parent_layout_into_scroll);
        // The drawing cache has to be enabled to read the view's bitmap. The copy made from it
        // stays valid after the cache is turned off again.
        rl.setDrawingCacheEnabled(true);
        final Bitmap bitmap = Bitmap.createBitmap(rl.getDrawingCache(true));
        rl.setDrawingCacheEnabled(false);
        TextView postTextView = (TextView) findViewById(R.id.fb_post_text_et);
        final EditText facebookShareText = (EditText) findViewById(R.id.fb_post_text_et);
        ImageView facebookShareImage = (ImageView) findViewById(R.id.fb_post_image_iv);
        facebookShareImage.setImageBitmap(bitmap);
        CustomButtonFlat shareCancel = (CustomButtonFlat) findViewById(R.id.fb_share_popup_cancel_btn);
        CustomButtonFlat shareOk = (CustomButtonFlat) findViewById(R.id.fb_share_popup_ok_btn);
        shareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTimerRunning = true;
                rl.setDrawingCacheEnabled(false);
                facebookShareText.setText("");
                facebookSharePopup.setVisibility(View.GONE);
            }
        });
        shareOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                facebookSharePopup.setVisibility(View.GONE);
                final RelativeLayout loadingLayout = (RelativeLayout) activity.findViewById(R.id.loading_popup_layout);
                final ImageView loadingImageView = (ImageView) activity.findViewById(R.id.loading_popup_image);
                loadingImageView.setBackgroundResource(R.drawable.loading_drawable);
                final AnimationDrawable animationLoading = (AnimationDrawable) loadingImageView.getBackground();
                animationLoading.start();
                loadingLayout.setVisibility(View.VISIBLE);

                // The loading animation keeps running until the post callback answers. If
                // authentication never calls back, the loading layer stays visible.
                fb.authenticate(new FB.Callback() {
                    @Override
                    public void call(Object data) {
                        if (bitmap != null)
                            fb.postImage(facebookShareText.getText().toString(), bitmap, new FB.Callback() {
                                @Override
                                public void call(Object data) {
                                    // Only a Boolean result dismisses the loading layer: true
                                    // shows the success text and false replaces it with the error
                                    // text.
                                    if (data instanceof Boolean) {
                                        isFbPosting = true;
                                        facebookShareText.setText("");
                                        findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
                                        ((TextView) findViewById(R.id.errorLayout).findViewById(R.id.text_view_dialog_error)).setText(
                                                (getResources().getString(R.string.fb_success)));
                                        if (!(Boolean) data)
                                            ((TextView) findViewById(R.id.errorLayout).findViewById(R.id.text_view_dialog_error)).setText(
                                                    (getResources().getString(R.string.fb_error)));
                                        animationLoading.stop();
                                        loadingLayout.setVisibility(View.GONE);
                                        // The timer flag and isFbPosting are reset only when the
                                        // result dialog is closed, not when the post returns.
                                        errorDialogOK.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                findViewById(R.id.errorLayout).setVisibility(View.GONE);
                                                enableViews();
                                                isTimerRunning = true;
                                                isFbPosting = false;
                                            }
                                        });
                                    }
                                }
                            });
                    }
                });
                rl.setDrawingCacheEnabled(false);
            }
        });
        facebookSharePopup.setVisibility(View.VISIBLE);
    }


}
