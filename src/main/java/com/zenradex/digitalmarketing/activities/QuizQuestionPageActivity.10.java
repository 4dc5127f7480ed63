package com.zenradex.digitalmarketing.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.models.Checkpoint;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.models.LessonProgress;
import com.zenradex.digitalmarketing.models.Progress;
import com.zenradex.digitalmarketing.models.Quiz;
import com.zenradex.digitalmarketing.parser.ProgressParser;
import com.zenradex.digitalmarketing.requests.PushProgressRequest;
import com.zenradex.digitalmarketing.utils.JSONUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;
import com.zenradex.digitalmarketing.views.CustomButtonRectangle;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;

public class QuizQuestionPageActivity extends BaseActivity {
    public static Activity activity;
    public static Context context;
    private static Quiz currentQuiz;
    private static int quizIndex;
    private Lesson currentLesson;
    protected static int displayWidth;
    protected static int displayHeight;
    protected boolean isShortcut;
    private boolean fromOrientation;
    SoundPool soundPool;
    protected int correctlyAnsweredQuizzes;
    protected int incorrectlyAnsweredQuizzes;
    private int soundIdWrong;
    protected double thePercentageOfCorrectAnswers;
    private View wrongLayout;

    static RelativeLayout subGeneralLayout;
    private RelativeLayout wrongRelativeLayout;
    private RelativeLayout wrongPopupRelativeLayout;
    private CustomButtonRectangle checkButton;
    private boolean correctWrongIsVisible;
    private View disableViews;

    private int distance;
    SharedPreferences sPref;

    private int lives;
    private int lesIndex;
    private int lessonType;
    private int moduleIndex;
    private Boolean isTimerRunning;
    public Timer timer1;
    private boolean isAnswerLayoutMove = false;
    private TextView textViewAnswer;
    private Handler animHandler = new Handler();
    private Runnable animRunnable;
    private int finalPointForOneCompletedLesson;

    private int allQuizzes;

    /**
     * Shows the wrong-answer popup: stops the quiz timer and the pending answer animation, then
     * builds the popup half a second later on the UI thread.
     */
    private void WrongAnswer() {
        timer1.cancel();
        isTimerRunning = false;
        disableViews();
        subGeneralLayout.setVisibility(View.VISIBLE);
        animHandler.removeCallbacks(animRunnable);
        // The popup is built after a 500 ms delay, so everything below runs after WrongAnswer has
        // returned, including the menu setup at the end of this method.
        textViewAnswer.postDelayed(new Runnable() {
            @Override
            public void run() {
                wrongLayout = getLayoutInflater().inflate(R.layout.wrong_layout, null, false);
                wrongLayout.setVisibility(View.VISIBLE);
                if (isShortcut) {

                    // When fromOrientation is true the popup is being rebuilt, so the wrong answer
                    // is not counted a second time.
                    if (!fromOrientation) {
                        incorrectlyAnsweredQuizzes++;
                        // Lives drop by the running count of wrong answers, not by one. For
                        // example, starting at 3 lives, the first miss leaves 2 and the second
                        // miss leaves 0.
                        lives = lives - incorrectlyAnsweredQuizzes;
                    }
                    String attempts;
                    // A single remaining life uses its own string; every other count, including
                    // zero or less, uses the general one. Both are filled with the lives value.
                    if (lives == 1) {
                        attempts = getResources().getString(R.string.wrong_popup_one_life);
                    } else {
                        attempts = getResources().getString(R.string.wrong_popup_life_count);
                    }
                    attempts = String.format(attempts, lives);
                    ((TextView) wrongLayout.findViewById(R.id.shortcut_attempts)).setText(attempts);
                    wrongLayout.findViewById(R.id.shortcut_attempts).setVisibility(View.VISIBLE);
                }
                correctWrongIsVisible = true;
                wrongPopupRelativeLayout = (RelativeLayout) wrongLayout.findViewById(R.id.wrong_layout_popup_parent);
                wrongRelativeLayout = (RelativeLayout) wrongLayout.findViewById(R.id.wrong_layout);
                CustomButtonRectangle wrongBackToVideo = (CustomButtonRectangle) wrongRelativeLayout.findViewById(R.id.wrong_back_to_video);
                if (lessonType == 0)
                    wrongBackToVideo.setVisibility(View.VISIBLE);
                // The popup parent is detached from any earlier parent first, because addView
                // fails for a view that already has a parent.
                if (wrongPopupRelativeLayout.getParent() != null) {
                    ((ViewGroup) wrongPopupRelativeLayout.getParent()).removeView(wrongPopupRelativeLayout);
                }
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.correct_layout_popup_parent);

                // The popup sits 104 dp above the bottom edge, converted to pixels for the current
                // screen.
                layoutParams.bottomMargin = AppManager.dpToPx(104);

                wrongRelativeLayout.setLayoutParams(layoutParams);


                subGeneralLayout.addView(wrongPopupRelativeLayout);

                // Lets the user drag the popup vertically, keeping it inside the visible area
                wrongRelativeLayout.setOnTouchListener(new View.OnTouchListener() {

                    // DownPT is the touch point where the press began, relative to the popup.
                    // StartPT is the popup's position, refreshed after every move.
                    PointF DownPT = new PointF();
                    PointF StartPT = new PointF();

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int eid = event.getAction();
                        AlphaAnimation noAlpha = new AlphaAnimation(1.0f, 1.0f);
                        AlphaAnimation alpha = new AlphaAnimation(0.5f, 0.5f);

                        noAlpha.setDuration(0);
                        alpha.setDuration(0);
                        noAlpha.setFillAfter(true);
                        alpha.setFillAfter(true);
                        switch (eid) {
                            case MotionEvent.ACTION_MOVE:
                                // setX, setY and setAlpha exist only from Honeycomb on; older
                                // versions only get the fixed-alpha animation for press feedback.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    isAnswerLayoutMove = true;
                                    PointF mv = new PointF(event.getX() - DownPT.x, event.getY() - DownPT.y);
                                    // The horizontal position is reset to its start value, so the
                                    // popup moves only vertically.
                                    wrongRelativeLayout.setX((int) (StartPT.x));

                                    // In landscape (orientation 2) the usable length is the
                                    // display width minus the navigation bar; otherwise it is the
                                    // height minus the bar. A move is applied only while the popup
                                    // would stay above that limit.
                                    if (event.getY() > 0) {
                                        if (getResources().getConfiguration().orientation == 2) {
                                            distance = displayWidth - getNavigationBarHeight(context, getResources().getConfiguration().orientation);
                                        } else {
                                            distance = displayHeight - getNavigationBarHeight(context, getResources().getConfiguration().orientation);
                                        }
                                        if (event.getY() + (wrongRelativeLayout.getHeight()) < (distance)) {
                                            wrongRelativeLayout.setY((int) (StartPT.y + mv.y));
                                        }
                                    }

                                    // StartPT is re-read after each move, so the next offset is
                                    // added to the position the popup now has.
                                    StartPT = new PointF(wrongRelativeLayout.getX(), wrongRelativeLayout.getY());
                                }
                                break;
                            case MotionEvent.ACTION_DOWN:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    wrongRelativeLayout.setAlpha(0.90f);
                                    DownPT.x = event.getX();
                                    DownPT.y = event.getY();
                                    StartPT = new PointF(wrongRelativeLayout.getX(), wrongRelativeLayout.getY());
                                } else {
                                    wrongRelativeLayout.startAnimation(alpha);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    // After a drag, the popup is snapped back inside the visible
                                    // band: to y = 1 if it went above the top, or to one pixel
                                    // above distance if it went below. distance is the value from
                                    // the last move event.
                                    if (isAnswerLayoutMove) {
                                        if (wrongRelativeLayout.getY() <= 0) {
                                            wrongRelativeLayout.setY(1);
                                        } else if (wrongRelativeLayout.getY() + wrongRelativeLayout.getHeight() >= (distance)) {
                                            wrongRelativeLayout.setY((distance - wrongRelativeLayout.getHeight()) - 1);
                                        }
                                    }
                                    wrongRelativeLayout.setAlpha(1.0f);
                                } else {
                                    wrongRelativeLayout.startAnimation(noAlpha);
                                }
                                break;
                        }
                        // Every touch event is consumed, so touches on the popup never reach the
                        // views beneath it.
                        return true;
                    }
                });
                answersAnimation(wrongRelativeLayout);
                if (correctWrongIsVisible) {

                    // The sound plays only when the SOUND_IS_ON preference is set; a missing key
                    // counts as off.
                    if (sPref.getBoolean("SOUND_IS_ON", false))
                        soundPool.play(soundIdWrong, 1, 1, 1, 0, 1f);

                    // Progress is recorded only for regular lessons, not shortcuts, and not when
                    // the popup is rebuilt, so one wrong answer is saved once. The work runs on a
                    // background thread.
                    if (!isShortcut) {
                        if (!fromOrientation) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    int i;
                                    LessonProgress st = null;
                                    // Linear search for this lesson's statistic; i is still its
                                    // index when the loop breaks.
                                    for (i = 0; i < AppManager.getInstance().getProgress().getAllStatistics().size(); i++) {
                                        if (AppManager.getInstance().getProgress().getStatistic(i).getLessonId() == currentLesson.getId()) {
                                            st = AppManager.getInstance().getProgress().getStatistic(i);
                                            break;
                                        }
                                    }
                                    if (st != null) {
                                        // A lesson that was already completed and is being played
                                        // again counts as a new attempt.
                                        if (AppManager.getInstance().getProgress().getStatistic(i).getIsStarted() == false &&
                                                AppManager.getInstance().getProgress().getStatistic(i).getIsCompleted() == true) {
                                            AppManager.getInstance().getProgress().getStatistic(i)
                                                    .setAttempt(AppManager.getInstance().getProgress().getStatistic(i).getAttempt() + 1);
                                        }

                                        final Checkpoint chk = new Checkpoint();
                                        chk.setQuizId(currentQuiz.getId());
                                        // This comparator returns 0 only when quiz ids are equal
                                        // and -1 otherwise, so the search result depends on how
                                        // the checkpoint list is ordered. A negative result is
                                        // taken as "no checkpoint for this quiz".
                                        int checkIndex = Collections.binarySearch(AppManager.getInstance().getProgress().getStatistic(i).getAllCheckpoints(), chk, new Comparator<Checkpoint>() {
                                            @Override
                                            public int compare(Checkpoint o1, Checkpoint o2) {
                                                return (o1.getQuizId() == o2.getQuizId()) ? 0 : -1;
                                            }
                                        });
                                        if (checkIndex < 0) {
                                            Checkpoint currentCheckpoint = new Checkpoint();
                                            currentCheckpoint.setQuizId(currentQuiz.getId());
                                            // A newly created checkpoint for a missed quiz starts
                                            // at attempt 2. Checkpoints that already exist are
                                            // incremented and marked unpushed, so they are sent
                                            // again.
                                            currentCheckpoint.setAttempt(2);
                                            currentCheckpoint.setPushed(false);
                                            AppManager.getInstance().getProgress().getStatistic(i).addCheckpoint(currentCheckpoint);
                                            AppManager.getInstance().getProgress().getStatistic(i).setPushed(false);
                                        } else {
                                            AppManager.getInstance().getProgress().getStatistic(i).getCheckpoint(checkIndex).setPushed(false);
                                            AppManager.getInstance().getProgress().getStatistic(i)
                                                    .getCheckpoint(checkIndex).setAttempt(AppManager.getInstance().getProgress().getStatistic(i).getCheckpoint(checkIndex).getAttempt() + 1);
                                        }
                                    } else {
                                        // This is the first record for the lesson: it is started,
                                        // not completed, and best score -1.0 means no score yet.
                                        // It holds one checkpoint for the quiz that was just
                                        // missed.
                                        LessonProgress newStat = new LessonProgress();
                                        newStat.setAttempt(1);
                                        newStat.setIsStarted(true);
                                        newStat.setIsCompleted(false);
                                        newStat.setBestScore(-1.0);
                                        newStat.setScore(0.0);
                                        newStat.setPushed(false);
                                        newStat.setLessonId(currentLesson.getId());
                                        Checkpoint cp = new Checkpoint();
                                        cp.setAttempt(2);
                                        cp.setScore(0.0);
                                        cp.setTime(0);
                                        cp.setPushed(false);
                                        cp.setQuizId(currentQuiz.getId());
                                        newStat.addCheckpoint(cp);
                                        AppManager.getInstance().getProgress().addStatistic(newStat);
                                    }
                                    // Saves and pushes progress in both branches, so the change
                                    // made above is stored right away.
                                    pushProgress();
                                }
                            }).start();
                        }
                    }
                }
                // Going back to the video clears the popup state and restarts from the video page
                // with the same quiz, lesson and module indices.
                wrongBackToVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wrongRelativeLayout = null;
                        correctWrongIsVisible = false;
                        Intent quizActivity = new Intent(QuizQuestionPageActivity.this, QuizVideoPageActivity.class);
                        quizActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        quizActivity.putExtra("lessonType", lessonType);
                        quizActivity.putExtra("quizId", quizIndex);
                        quizActivity.putExtra("lessonId", lesIndex);
                        quizActivity.putExtra("moduleId", moduleIndex);
                        startActivity(quizActivity);
                        finish();
                    }
                });

                if (isShortcut) {
                    checkButton.setText(getResources().getString(R.string.continue_btn_text_uppercase));
                } else {
                    checkButton.setText(getResources().getString(R.string.try_again_btn_text_uppercase));
                }

                checkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener removes itself first, so a double tap cannot move ahead
                        // twice or start two activities.
                        checkButton.setOnClickListener(null);
                        correctWrongIsVisible = false;
                        if (isShortcut) {
                            // In a shortcut, the lesson continues to the next quiz while lives
                            // remain. It ends with the failure popup when lives run out, or with
                            // the unlock check after the last quiz.
                            if (quizIndex == currentLesson.getAllQuizzes().size() - 1) {
                                if (lives <= 0) {
                                    showShortcutPopup();
                                } else {
                                    checkForShortcutUnlock();
                                }
                            } else if (lives <= 0) {
                                showShortcutPopup();
                            } else {
                                quizIndex++;
                                initQuiz();
                            }
                        } else {
                            // Outside shortcuts, a retry relaunches this activity on the same
                            // quiz, replacing the current instance.
                            Intent quizActivity = new Intent(QuizQuestionPageActivity.this, QuizQuestionPageActivity.class);
                            quizActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            quizActivity.putExtra("quizId", quizIndex);
                            quizActivity.putExtra("lessonId", lesIndex);
                            quizActivity.putExtra("lessonType", lessonType);
                            quizActivity.putExtra("moduleId", moduleIndex);
                            startActivity(quizActivity);
                            finish();
                        }
                    }
                });
            }
        }, 500);

        AppManager.initMenu(this);
        AppManager.setInfoBarMenuListener(this);
    }

    // A shortcut is passed with at least 70% correct answers; the share sets the points awarded
    private void checkForShortcutUnlock() {
        // The percentage is computed in floating point. For example, 7 correct out of 10 gives
        // 70.0, which passes and earns 3 points. allQuizzes must be greater than zero, or the
        // result is NaN or infinity.
        thePercentageOfCorrectAnswers = ((double) correctlyAnsweredQuizzes / (double) allQuizzes) * 100;

        // Below 70% nothing happens here: no popup is shown and no points are set.
        if (thePercentageOfCorrectAnswers >= 70) {
            AppManager.setFromSuccessfullShortcut(true);

            // Point bands: 70 up to under 75 gives 3, 75 up to under 85 gives 4, and 85 or more
            // gives 5.
            if (thePercentageOfCorrectAnswers < 75) {
                finalPointForOneCompletedLesson = 3;
            } else if (thePercentageOfCorrectAnswers >= 75 && thePercentageOfCorrectAnswers < 85) {
                finalPointForOneCompletedLesson = 4;
            } else if (thePercentageOfCorrectAnswers >= 85) {
                finalPointForOneCompletedLesson = 5;
            }

            ShortcutFinishPopUp();
        }
    }

    /**
     * Both the pending push payload and the full statistics are saved locally before any network
     * call, so they survive being offline. The request is sent only when a connection is
     * available.
     */
    private void pushProgress() {
        JSONUtils pushProgress = ProgressParser.progressPushToJson();
        SaveUtils.saveString("pushProgress", pushProgress.toString());

        Progress progress = AppManager.getInstance().getProgress();
        JSONUtils statisticJson = ProgressParser.progressParseToJson(progress);
        SaveUtils.saveString("statisticJson", statisticJson.toString());

        if (AppManager.getInstance().isConnectedToInternet()) {
            PushProgressRequest pushProgressRequest = new PushProgressRequest(activity, pushProgress);
            pushProgressRequest.execute();
        }
    }

}
