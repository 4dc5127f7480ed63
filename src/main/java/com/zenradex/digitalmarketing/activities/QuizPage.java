/*
 * Runs one quiz screen of a lesson, either within a course module or as a standalone shortcut
 * lesson chosen through intent extras. onCreate reads the extras and display size, loads the
 * answer sounds and calls initQuiz. initQuiz rebuilds the whole layout for the quiz at quizIndex,
 * starts a one-second timer and fills a horizontal strip with one button per quiz in the lesson.
 * Pressing a reachable quiz button changes quizIndex and calls initQuiz again, so per-quiz state
 * is reset there rather than in onCreate. The timer thread and the UI thread share isTimerRunning,
 * time and the answer views.
 */
package com.zenradex.digitalmarketing.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.authentication.FB;
import com.zenradex.digitalmarketing.enums.Font;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.models.LessonProgress;
import com.zenradex.digitalmarketing.models.Quiz;
import com.zenradex.digitalmarketing.regexvalidators.HtmlValidator;
import com.zenradex.digitalmarketing.regexvalidators.ImageValidator;
import com.zenradex.digitalmarketing.regexvalidators.RawValidator;
import com.zenradex.digitalmarketing.utils.KeyboardLinearLayout;
import com.zenradex.digitalmarketing.utils.PrefUtils;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;
import com.zenradex.digitalmarketing.views.CustomButtonRectangle;
import com.zenradex.digitalmarketing.views.DraggableListView;
import com.zenradex.digitalmarketing.views.ExpandableHeightGridView;
import com.zenradex.digitalmarketing.views.quiz.ImageDragQuiz;
import com.zenradex.digitalmarketing.views.quiz.MultipleChoiceQuiz;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Static fields here outlive a single instance, so a new QuizPage overwrites the values the
 * previous one left behind.
 */
public class QuizPage extends BaseActivity {

    /**
     * Holds the portrait-oriented size: in landscape onCreate swaps width and height, so these
     * match the portrait values whatever the current orientation.
     */
    protected static int displayWidth;
    protected static int displayHeight;
    protected static RelativeLayout unlockPopup;
    protected static RelativeLayout hintPopup;
    protected static RelativeLayout facebookSharePopup;
    protected static RelativeLayout generalLayout;
    protected static RelativeLayout subGeneralLayout;
    protected static RelativeLayout mayorLayout;
    protected static ExpandableHeightGridView imageDragAnswersGridView;
    /**
     * Set in onCreate to the newest QuizPage, so it points at the last created screen.
     */
    public static Activity activity;
    /**
     * Application context from AppManager, not this activity.
     */
    public static Context context;
    public TextView questionHintTextView;
    public Timer timer1;
    public boolean isRadioQuizAnswered = false;
    public Boolean correct;
    /**
     * Static, so it is shared with anything reading QuizPage.currentQuiz, and replaced on every
     * initQuiz call.
     */
    protected static Quiz currentQuiz;
    /**
     * True when the lesson comes from AppManager.getShortcutLesson instead of the course module
     * tree; it hides the unlock, hint and forum buttons and enables the lives count.
     */
    protected boolean isShortcut;
    protected Display display;
    private Lesson currentLesson;
    protected com.zenradex.digitalmarketing.models.Module currentModule;
    protected DrawerLayout mDrawerLayout;
    protected CustomButtonRectangle checkButton;
    protected boolean correctWrongIsVisible;
    protected View correctLayout;
    protected View wrongLayout;
    protected RelativeLayout correctRelativeLayout;
    protected RelativeLayout wrongRelativeLayout;
    protected boolean shortcutFailedVisible;
    /**
     * Number of answers flagged correct in the current quiz; above 1 it triggers the
     * multiple-choice hint for types 1 and 5.
     */
    protected int correctAnswersCount;
    protected int lessonType;
    /**
     * Only set in shortcut mode, as PERCENTAGE_FOR_DISABLING_UNLOCK percent of the lesson's quiz
     * count, rounded down by integer division.
     */
    protected int lives;
    protected int countRightAnswers;
    protected int totalFalseAnswers;
    //Lives
    protected int incorrectlyAnsweredQuizzes;
    protected int correctlyAnsweredQuizzes;
    /**
     * Set to 30 only in shortcut mode; otherwise it stays 0.
     */
    protected int PERCENTAGE_FOR_DISABLING_UNLOCK;
    protected double thePercentageOfWrongAnswers;
    protected Runnable animRunnable;
    private Handler animHandler = new Handler();
    protected boolean allImagesIsLoaded;
    protected InputMethodManager imm;
    protected DraggableListView lv;
    protected int answersCount;
    protected int checkedCount;
    protected TimerTask timerTask;
    protected View disableAnswers;
    protected View disableViews;
    protected float textSizeForDynamicTexts;
    protected ExpandableHeightGridView imageChoiceAnswersGridView;
    protected int currentQuizType;
    protected int currentLessonType;
    protected KeyboardLinearLayout buttonsSubLayout;
    protected SoundPool soundPool;
    protected int soundIdCorrect;
    protected int soundIdWrong;
    protected int soundIdDelete;
    protected SharedPreferences sPref;
    protected SharedPreferences.Editor sPrefEditor;
    protected TextView textViewError;
    protected RelativeLayout relDialog;
    protected LinearLayout questionLinearLayout;
    protected TextView textView;
    protected RelativeLayout btnUnlock;
    private CustomButtonFlat errorDialogOK;
    /**
     * Index of the furthest quiz already reached in this lesson, passed in through the
     * "lessonProgressIndex" extra; calculateQuizIndex uses it as a floor.
     */
    protected int lessonProgressIndex;
    private HorizontalScrollView progressBarScroll;
    protected LinearLayout scrollBarItemsLayout;
    /**
     * Reset to false on every initQuiz call.
     */
    protected boolean fromOrientation;
    private RelativeLayout switchQuiz;
    protected FB fb;
    private int moduleIndex;
    private int lesIndex;
    /**
     * Static, so the value from the last intent or quiz switch persists; in shortcut mode onCreate
     * forces it to 0.
     */
    private static int quizIndex;
    /**
     * High-water mark kept by calculateQuizIndex; it only ever grows while this activity lives,
     * and quizzes after it are shown as locked.
     */
    private int quizIndexForScrollNavigate;
    /**
     * Horizontal scroll offset of the quiz strip in pixels; 0 means auto-center on the current
     * quiz, any other value is restored as is.
     */
    protected int scrollPosition;
    protected TextView textViewAnswer;
    //Hint
    protected RelativeLayout buttonHint;
    protected RelativeLayout buttonForum;
    protected TextView textViewPoint;
    /**
     * counter that shows for how much seconds user was doing quiz
     */
    private int time;
    /**
     * Created anew in each initQuiz call; the timer stops it after about ten seconds if images
     * have not loaded, and onDestroy stops it too.
     */
    private RequestQueue mRequestQueue;
    protected boolean ifLessonIsCompleted;
    /**
     * Number of quizzes in the shortcut lesson; only set in shortcut mode, where it feeds the
     * lives calculation.
     */
    private int allQuizzes;
    /**
     * is Timer Running
     */
    private Boolean isTimerRunning;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before findViewById so BaseActivity can set up its content first.
        super.onCreate(savedInstanceState);

        context = AppManager.getContext();
        activity = this;
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        sPref = PrefUtils.prefs();
        sPrefEditor = PrefUtils.editor();
        AppManager.initMenu(this);
        AppManager.setInfoBarMenuListener(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        WindowManager w = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = w.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // In landscape the metrics report the long side as width, so the two values are swapped to
        // keep portrait dimensions. Example: a 1920x1080 landscape report gives displayWidth 1080
        // and displayHeight 1920.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayHeight = outMetrics.widthPixels;
            displayWidth = outMetrics.heightPixels;
        } else {
            displayHeight = outMetrics.heightPixels;
            displayWidth = outMetrics.widthPixels;
        }

        //Initializing facebook integration
        fb = new FB(this);

        // With no extras all indices keep their defaults (0, or the last static quizIndex) and
        // isShortcut stays false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isShortcut = extras.getBoolean("IS_SHORTCUT");
            quizIndex = extras.getInt("quizId");
            lesIndex = extras.getInt("lessonId");
            lessonType = extras.getInt("lessonType");
            lessonProgressIndex = extras.getInt("lessonProgressIndex");
            scrollPosition = extras.getInt("scrollPosition");
            // Shortcut launches pass the module under a different key than normal launches.
            if (isShortcut) {
                moduleIndex = extras.getInt("MODULE_INDEX");
            } else {
                moduleIndex = extras.getInt("moduleId");
            }
        }

        timer1 = new Timer();
        // loads the answer sounds
        soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
        // If any asset fails to open, the IDs after it are not assigned and keep 0.
        try {
            soundIdCorrect = soundPool.load(getAssets().openFd("sounds/correct_new.mp3"), 1);
            soundIdWrong = soundPool.load(getAssets().openFd("sounds/wrong.mp3"), 1);
            soundIdDelete = soundPool.load(getAssets().openFd("sounds/deleting.mp3"), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // In shortcut mode the lesson comes straight from AppManager, all counters start at zero
        // and the quiz always starts from the first item, overriding the quizId extra.
        if (isShortcut) {
            currentLesson = AppManager.getShortcutLesson();
            allQuizzes = currentLesson.getAllQuizzes().size();
            correctlyAnsweredQuizzes = 0;
            incorrectlyAnsweredQuizzes = 0;
            quizIndex = 0;
            PERCENTAGE_FOR_DISABLING_UNLOCK = 30;
            thePercentageOfWrongAnswers = 0.0;
        }
        // Must come after the shortcut setup because initQuiz reads allQuizzes and
        // PERCENTAGE_FOR_DISABLING_UNLOCK to compute lives.
        initQuiz();
    }

    /**
     * called when we want to restore any saved data
     *
     * @param savedInstanceState
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * called when we want to save some data before rotating or exiting the app
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the elapsed seconds under "timer" before the state bundle is handed to the
        // superclass.
        savedInstanceState.putInt("timer", time);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Builds the screen for the quiz at quizIndex: resets per-quiz state, inflates a fresh layout,
     * fills question, hint, points and attempt count, starts the timer and adds the answer view
     * for the quiz type. It is called from onCreate, from the quiz strip buttons and from the
     * network-error retry button. Any exception thrown inside sends the user back to MainActivity
     * and finishes this screen.
     */
    private void initQuiz() {
        try {
            fromOrientation = false;
            correctLayout = null;
            wrongLayout = null;
            correctWrongIsVisible = false;
            shortcutFailedVisible = false;
            correctRelativeLayout = null;
            wrongRelativeLayout = null;

            if (!isShortcut) {
                currentModule = AppManager.getInstance().getCourse().getModule(moduleIndex);
                currentLesson = currentModule.getLesson(lesIndex);
            } else {
                // Integer division rounds down: 10 quizzes give 30 * 10 / 100 = 3 lives, while 3
                // quizzes give 90 / 100 = 0.
                lives = PERCENTAGE_FOR_DISABLING_UNLOCK * allQuizzes / 100;
            }
            textSizeForDynamicTexts = getResources().getDimension(R.dimen.dynamic_texts_size_integer);

            questionLinearLayout = (LinearLayout) findViewById(R.id.question_linear_layout);
            buttonsSubLayout = ((KeyboardLinearLayout) findViewById(R.id.buttonsSubLayout));
            currentQuiz = currentLesson.getQuiz(quizIndex);
            // Quiz and lesson types are stored as strings; a non-numeric value throws
            // NumberFormatException, which the catch below turns into a return to MainActivity.
            currentQuizType = Integer.parseInt(currentQuiz.getType());
            currentLessonType = Integer.parseInt(currentLesson.getType());
            answersCount = currentQuiz.getDate().getAllAnswers().size();
            correctAnswersCount = 0;
            // A new queue per quiz, so stopping the previous quiz's queue on timeout does not
            // block this one.
            mRequestQueue = Volley.newRequestQueue(this);
            AppManager.setQuizType(currentQuizType);

            AppManager.hideSoftKeyboard(this);
            String quizQuestion = currentQuiz.getDate().getQuestion();

            sPref = PrefUtils.prefs();
            sPrefEditor = PrefUtils.editor();
            // Cached once per quiz; a lesson finished mid-screen is not picked up until the next
            // initQuiz call.
            if (currentLesson.getIsFinished()) ifLessonIsCompleted = true;
            else ifLessonIsCompleted = false;

            for (int j = 0; j < answersCount; j++) {
                if (currentQuiz.getDate().getAnswer(j).getCorrect()) correctAnswersCount++;
            }

            // Drops any animation still pending from the previous quiz so it cannot run on the new
            // layout.
            if (animRunnable != null) {
                animHandler.removeCallbacks(animRunnable);
            }

            isRadioQuizAnswered = false;
            isTimerRunning = true;
            totalFalseAnswers = 0;
            countRightAnswers = 0;
            checkedCount = 0;
            correct = true;

            // Replaces the whole view tree, so every view reference below must be looked up again
            // and the quiz strip starts empty on each call.
            setContentView(R.layout.quiz_page);

            if (isShortcut) {
                View unlockButton = findViewById(R.id.unlock_button_layout);
                unlockButton.setVisibility(View.GONE);
                findViewById(R.id.hint_button_layout).setVisibility(View.GONE);
                findViewById(R.id.forum_button_layout).setVisibility(View.GONE);
            }

            AppManager.setFont((ViewGroup) findViewById(R.id.quizPageLayout), Font.DEFAULT.getTypeFace());

            initProgressBar();
            switchQuiz = (RelativeLayout) findViewById(R.id.answersLayout);
            textViewAnswer = (TextView) findViewById(R.id.attemptCountText);
            findViewById(R.id.hintText).setVisibility(View.GONE);
            btnUnlock = (RelativeLayout) findViewById(R.id.unlock_button_sub_layout);
            questionHintTextView = (TextView) findViewById(R.id.hintText);

            relDialog = (RelativeLayout) findViewById(R.id.errorLayout);
            errorDialogOK = (CustomButtonFlat) relDialog.findViewById(R.id.button_ok);
            textViewError = (TextView) findViewById(R.id.text_view_dialog_error);
            imageDragAnswersGridView = (ExpandableHeightGridView) findViewById(R.id.image_drag_answers_grid_view);
            generalLayout = (RelativeLayout) findViewById(R.id.quizPageLayout);
            mayorLayout = (RelativeLayout) findViewById(R.id.quiz_parent_layout);
            subGeneralLayout = (RelativeLayout) findViewById(R.id.make_image_bigger_rl);
            facebookSharePopup = (RelativeLayout) findViewById(R.id.quiz_page_fb_share_popup);
            unlockPopup = (RelativeLayout) findViewById(R.id.unlock_popup);
            hintPopup = (RelativeLayout) findViewById(R.id.hint_popup);

            disableViews = (View) findViewById(R.id.disable_buttons);
            disableAnswers = (View) findViewById(R.id.answerLayout);

            TextView textViewLesson = (TextView) findViewById(R.id.textViewName);
            textViewLesson.setText(currentLesson.getName());
            errorDialogOK.setTextColor(getResources().getColor(R.color.solo_blue));

            TextView textViewCurrentQuiz = (TextView) findViewById(R.id.currentQuizNumber);
            // Shown one-based, e.g. quizIndex 2 in a lesson of 5 quizzes reads "3/5".
            textViewCurrentQuiz.setText(String.valueOf(quizIndex + 1) + "/" + currentLesson.getAllQuizzes().size());

            int tp = AppManager.getInstance().getProgress().getPoints();
            String totalPoints = getResources().getString(R.string.total_points);
            totalPoints = String.format(totalPoints, tp);

            textViewPoint = (TextView) findViewById(R.id.textViewPoints);
            textViewPoint.setText(totalPoints);

            List<LessonProgress> stats = AppManager.getInstance().getProgress().getAllStatistics();
            checkButton = (CustomButtonRectangle) findViewById(R.id.check_button);

            // Scans every checkpoint of every lesson statistic; if several match the quiz id, the
            // last one found sets the attempt text, and with none the view keeps its layout text.
            for (LessonProgress stat : stats) {
                for (int j = 0; j < stat.getAllCheckpoints().size(); j++) {
                    if (stat.getCheckpoint(j).getQuizId() == currentQuiz.getId()) {
                        String att = String.valueOf(stat.getCheckpoint(j).getAttempt());
                        textViewAnswer.setText(att);
                    }
                }
            }

            // Priority: an explicit tip wins, then the slide-to-delete text for type 4, then the
            // multiple-choice note for types 1 and 5 when more than one answer is correct.
            if (currentQuiz.getTip() != null) {
                questionHintTextView.setText(currentQuiz.getTip());
                questionHintTextView.setVisibility(View.VISIBLE);
            } else if (currentQuizType == 4) {
                questionHintTextView.setText(getResources().getString(R.string.slide_to_delete));
                questionHintTextView.setVisibility(View.VISIBLE);
            } else if (currentQuizType == 1 || currentQuizType == 5) {
                if (correctAnswersCount > 1) {
                    questionHintTextView.setText(getResources().getString(R.string.can_do_multiple_choice));
                    questionHintTextView.setVisibility(View.VISIBLE);
                }
            }

            buttonHint = (RelativeLayout) findViewById(R.id.hint_button_sub_layout);
            buttonForum = (RelativeLayout) findViewById(R.id.forum_button_sub_layout);

            // Counter and timer are recreated per quiz; a cancelled java.util.Timer cannot
            // schedule again, so reusing the old one would throw IllegalStateException.
            time = 0;
            final Calendar calendar = Calendar.getInstance();
            timer1 = new Timer();


            // Runs on the Timer's background thread, so all view changes are posted through
            // runOnUiThread; while isTimerRunning is false (e.g. the sign-in dialog is open) both
            // the counter and the timeout check pause.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (isTimerRunning) {
                        if (!allImagesIsLoaded) {
                            // time starts at 0 and grows once per tick, so this first holds on the
                            // twelfth tick, about eleven seconds in.
                            if (time > 10) {
                                mRequestQueue.stop();
                                // The filter cancels each request it visits and returns false, so
                                // cancellation happens inside apply rather than through the filter
                                // result.
                                mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                                    @Override
                                    public boolean apply(Request<?> request) {
                                        request.cancel();
                                        return false;
                                    }
                                });
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only image-based quiz types 5, 7 and 9 get the network
                                        // error; for them the answer adapters are cleared, the
                                        // answer area hidden and the dialog button turned into a
                                        // retry.
                                        if (currentQuizType == 5 || currentQuizType == 7 || currentQuizType == 9) {
                                            QuizPage.this.findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
                                            switch (currentQuizType) {
                                                case 5:
                                                    if (imageChoiceAnswersGridView != null) {
                                                        imageChoiceAnswersGridView.setAdapter(null);
                                                        imageChoiceAnswersGridView.removeAllViewsInLayout();
                                                    }
                                                    break;
                                                case 7:
                                                    imageDragAnswersGridView.setAdapter(null);
                                                    imageDragAnswersGridView.removeAllViewsInLayout();
                                                    break;
                                                case 9:
                                                    if (lv != null) {
                                                        lv.setAdapter(null);
                                                        lv.removeAllViewsInLayout();
                                                    }
                                                    break;

                                            }
                                            findViewById(R.id.answers_parent_rel_layout).setVisibility(View.GONE);
                                            findViewById(R.id.answersLayout).setVisibility(View.GONE);

                                            TextView errorMessage = (TextView) findViewById(R.id.text_view_dialog_error);
                                            errorMessage.setText(getResources().getString(R.string.course_network_error_text));
                                            errorDialogOK.setText(getResources().getString(R.string.network_error_dialog_retry_text));
                                            errorDialogOK.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Retry rebuilds the quiz from scratch, which
                                                    // creates a new request queue and timer.
                                                    initQuiz();
                                                }
                                            });
                                            // Stops further ticks, so the clock display freezes at
                                            // the timeout value.
                                            timer1.cancel();
                                        }
                                    }
                                });

                            }
                        }
                        // The shared Calendar is used only as a minutes/seconds holder for
                        // formatting. Example: time 75 gives minute 1 and second 15, displayed as
                        // "01:15".
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, time / 60);
                        calendar.set(Calendar.SECOND, time - (time / 60) * 60);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                SimpleDateFormat ft = new SimpleDateFormat("mm:ss");
                                TextView timeText = (TextView) findViewById(R.id.videoTimeText);

                                timeText.setText(ft.format(calendar.getTime()));

                            }
                        });
                        // Incremented after the UI post, so the first tick shows 00:00.
                        time++;
                    }
                }

            };

            // First run immediately, then every 1000 ms.
            timer1.schedule(timerTask, 0, 1000);

            String hint = currentQuiz.getHint();
            textView = (TextView) findViewById(R.id.questionText);
            String quest = quizQuestion;
            HtmlValidator hv = new HtmlValidator();
            RawValidator rv = new RawValidator();
            ImageValidator iv = new ImageValidator();

            // HTML format is tried before the raw format; if neither matches, the question text is
            // shown unchanged.
            if (hv.validate(quizQuestion)) {
                quest = hv.giveQuestion(quizQuestion);
            } else if (rv.validate(quizQuestion)) {
                quest = rv.giveQuestion(quizQuestion);
            }

            iv.validate(quest);
            textView.setText(quest);

            //init answers
            switch (currentQuizType) {
                case 1:
                    if (hint == null || hint.equals("") || hint.equals("null"))
                        findViewById(R.id.hint_button_layout).setVisibility(View.GONE);
                    switchQuiz.addView(new MultipleChoiceQuiz(this));
                    break;
                case 4:
                    if (hint == null || hint.equals("") || hint.equals("null"))
                        findViewById(R.id.hint_button_layout).setVisibility(View.GONE);
                    break;
                case 7:
                    switchQuiz.addView(new ImageDragQuiz(this));
                    break;
            }

            initScrollProgress();

            // Signed-out users get the sign-in dialog from the hint and unlock buttons instead of
            // their normal action.
            if (!AppManager.getInstance().getIsLoggedIn()) {
                buttonHint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSignInError();
                    }
                });
                btnUnlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSignInError();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            Intent startActivity = new Intent(this, MainActivity.class);
            // CLEAR_TOP returns to an existing MainActivity in the back stack instead of stacking
            // a new one.
            startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startActivity);
            finish();
        }
    }

    /**
     * Sets the app bar progress to the share of completed lessons across all modules of the
     * course, rounded to the nearest whole percent. Example: 3 completed out of 40 lessons gives
     * 7.5, rounded to 8.
     */
    private void initProgressBar() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.app_bar_progress);
        int completesCount = 0;
        int allLessons = 0;

        List<LessonProgress> lessonProgresses = AppManager.getInstance().getProgress().getAllStatistics();
        for (LessonProgress st : lessonProgresses) {
            if (st.getIsCompleted()) {
                completesCount++;
            }
        }

        for (int i = 0; i < AppManager.getInstance().getCourse().getAllModules().size(); i++) {
            allLessons = allLessons + AppManager.getInstance().getCourse().getModule(i).getAllLessons().size();
        }

        // With no completed lessons the bar is set to 0 without dividing.
        if (completesCount == 0) {

            progressBar.setProgress(0);

        } else {
            int percent = (int) Math.round(((double) completesCount / (double) allLessons) * 100);
            progressBar.setProgress(percent);
        }
    }

    /**
     * Pauses the quiz timer and shows the not-signed-in dialog; Cancel resumes the timer, while
     * Sign In hides the dialog and opens the login screen without resuming it.
     */
    protected void showSignInError() {
        isTimerRunning = false;
        final RelativeLayout relNoSign = (RelativeLayout) findViewById(R.id.notSignedInLayout);
        relNoSign.setVisibility(View.VISIBLE);

        TextView signInErrorTextLayout = (TextView) relNoSign.findViewById(R.id.notSignedText);
        signInErrorTextLayout.setText(getResources().getString(R.string.not_signed_error));
        CustomButtonFlat signInErrorCancelBtn = (CustomButtonFlat)
                findViewById(R.id.buttonCancel);
        CustomButtonFlat signInErrorSignInBtn = (CustomButtonFlat)
                findViewById(R.id.buttonSingIn);

        signInErrorCancelBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isTimerRunning = true;
                        relNoSign.setVisibility(View.GONE);
                    }
                }
        );

        signInErrorSignInBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        relNoSign.setVisibility(View.GONE);
                        Intent startActivity = new Intent(QuizPage.this, LoginPageActivity.class);
                        startActivity(startActivity);
                    }
                }
        );
    }

    /**
     * Fills the horizontal strip with one item per quiz in the lesson, marks the current one,
     * locks those beyond the furthest reachable index unless the lesson is finished, and wires
     * video and quiz buttons. It also scrolls the strip, either centering the current quiz or
     * restoring scrollPosition.
     */
    private void initScrollProgress() {

        scrollBarItemsLayout = (LinearLayout) findViewById(R.id.quiz_scrollbar_ll);
        progressBarScroll = (HorizontalScrollView) findViewById(R.id.my_scrollView);

        List<Quiz> list = currentLesson.getAllQuizzes();
        int listSize = list.size();


        for (int i = 0; i < listSize; i++) {
            // Inflated with no parent, so the item's own layout params are not applied from a
            // parent until it is added below.
            LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.lesson_progress_bar, null);

            ImageButton videoButton = (ImageButton) item.findViewById(R.id.go_to_video);
            ImageButton quizButton = (ImageButton) item.findViewById(R.id.go_to_quiz);

            final int finalI = i;
            if (list.get(i).getId() == currentQuiz.getId()) {
                quizButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_quiz_in_lesson_unchacked));
                // Auto-centering only when no saved offset exists; otherwise the saved offset is
                // restored.
                if (scrollPosition == 0) {
                    progressBarScroll = (HorizontalScrollView) findViewById(R.id.my_scrollView);
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    // 40 dp is taken off the screen width and each item counts as 105 dp.
                    final double screenWidth = (double) displaymetrics.widthPixels - AppManager.dpToPx(40.0);
                    final double itemWidth = (double) AppManager.dpToPx(105.0);
                    final double itemsOnScreen = screenWidth / itemWidth;
                    final double halfItems = itemsOnScreen / 2.0;
                    final double centerOffset = (halfItems) * itemWidth;
                    // Items that already fit in the first screen need no scrolling. Example with
                    // 1000 px usable width and 250 px items: 4 items fit, half of them give a 500
                    // px offset, and current index 6 gives overflow 6 + 1 - 4 = 3, so the strip
                    // scrolls to 3 * 250 + 500 = 1250 px.
                    if (finalI > itemsOnScreen) {
                        // number of items past the visible area, used to center the current quiz
                        final double overflow = ((double) i + 1.0 - itemsOnScreen);
                        try {
                            // Posted so the scroll runs after the strip has been laid out;
                            // scrolling earlier would have no content width to move over.
                            progressBarScroll.post(new Runnable() {
                                public void run() {
                                    scrollPosition = (int) ((overflow * itemWidth) + centerOffset);
                                    progressBarScroll.scrollTo(scrollPosition, 0);
                                }
                            });
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    initScrollPosition();
                }
            }
            // Quizzes after the furthest reachable one get the access-denied look on both buttons,
            // unless the lesson is already finished.
            if (i > calculateQuizIndex(quizIndex) && !currentLesson.getIsFinished()) {
                quizButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_quiz_in_lesson_acess_denied));
                videoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_quiz_in_lesson_acess_denied));
            }

            // Lesson type "0" carries a video per quiz; its button is clickable only for reachable
            // quizzes or in a finished lesson.
            if (currentLesson.getType().equals("0")) {
                videoButton.setVisibility(View.VISIBLE);
                if (currentLesson.getIsFinished() || finalI <= calculateQuizIndex(quizIndex)) {
                    videoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hands over the position and the current scroll offset so the video
                            // screen can return to the same place; the current screen is finished.
                            Intent startActivity = new Intent(QuizPage.this, QuizVideoPageActivity.class);
                            startActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity.putExtra("lessonType", 0);
                            startActivity.putExtra("quizId", finalI);
                            startActivity.putExtra("lessonId", currentLesson.getLessonIndex());
                            startActivity.putExtra("moduleId", currentLesson.getModuleIndex());
                            startActivity.putExtra("lessonProgressIndex", calculateQuizIndex(quizIndex));
                            startActivity.putExtra("scrollPosition", scrollPosition);
                            startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(startActivity);
                            finish();
                        }
                    });
                }
            }

            // The current quiz's button gets no listener, so tapping it does nothing.
            if (list.get(finalI).getId() != currentQuiz.getId()) {
                quizButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Locked quizzes ignore the tap; for reachable ones the running timer is
                        // cancelled before initQuiz creates a new one, and the current scroll
                        // offset is kept so the rebuilt strip does not jump.
                        if (finalI <= calculateQuizIndex(quizIndex) || currentLesson.getIsFinished()) {
                            progressBarScroll = (HorizontalScrollView) findViewById(R.id.my_scrollView);
                            timer1.cancel();
                            quizIndex = finalI;
                            scrollPosition = progressBarScroll.getScrollX();
                            initQuiz();
                            AppManager.setInfoBarMenuListener(QuizPage.this);
                        }

                    }
                });
            }
            scrollBarItemsLayout.addView(item);

        }
    }

    /**
     * Returns the furthest quiz index reached, as the largest of b, lessonProgressIndex and every
     * earlier result, and stores it. Example with lessonProgressIndex 3: b = 1 returns 3, then b =
     * 5 returns 5, then b = 2 still returns 5.
     */
    public int calculateQuizIndex(int b) {
        if (b < lessonProgressIndex) {
            if (quizIndexForScrollNavigate < lessonProgressIndex) {
                quizIndexForScrollNavigate = lessonProgressIndex;
            }
        } else {
            if (quizIndexForScrollNavigate < b) {
                quizIndexForScrollNavigate = b;
            }
        }
        return quizIndexForScrollNavigate;
    }

    /**
     * Posted to the scroll view's queue so the saved offset is applied after layout; it uses
     * whatever scrollPosition holds when the post runs.
     */
    public void initScrollPosition() {

        progressBarScroll.post(new Runnable() {
            public void run() {
                progressBarScroll.scrollTo(scrollPosition, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the timer thread, pending animation, network queue and sound pool before the
        // activity is torn down; each is checked for null because initQuiz may have failed before
        // creating it.
        if (timer1 != null) timer1.cancel();
        if (animRunnable != null) animHandler.removeCallbacks(animRunnable);
        if (mRequestQueue != null) mRequestQueue.stop();
        if (soundPool != null) soundPool.release();
        super.onDestroy();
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(final int keycode, final KeyEvent event) {
        return super.onKeyDown(keycode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
