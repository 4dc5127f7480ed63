package com.zenradex.digitalmarketing.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.media.SoundPool;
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
import com.zenradex.digitalmarketing.utils.DragDropManager;
import com.zenradex.digitalmarketing.views.CustomButtonRectangle;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;

/**
 * Quiz screen for one lesson; CorrectAnswer shows the "correct" popup, records progress and moves
 * to the next quiz, lesson, module page or certificate.
 */
public class QuizQuestionPageActivity extends BaseActivity {


    /**
     * Static, so it survives this instance and is shared by every instance; it is also read from
     * the background progress thread.
     */
    private static int quizIndex;
    private int lesIndex;
    private int moduleIndex;
    public boolean isFinished;

    com.zenradex.digitalmarketing.models.Module currentModule;
    private static Quiz currentQuiz;
    private int lessonType;
    private int time;

    SoundPool soundPool;
    protected static int displayWidth, displayHeight;
    static RelativeLayout subGeneralLayout;

    protected int correctlyAnsweredQuizzes;
    protected boolean isShortcut;
    public Timer timer1;
    private Boolean isTimerRunning;

    private boolean isAnswerLayoutMove = false;
    private Handler animHandler = new Handler();
    private Runnable animRunnable;

    SharedPreferences sPref;
    private SharedPreferences.Editor sPrefEditor;

    private RelativeLayout correctRelativeLayout, correctPopupRelativeLayout;
    private int distance;

    private View disableViews;
    private TextView textViewAnswer;
    private Lesson currentLesson;
    private boolean ifLessonIsCompleted;
    private View correctLayout;
    private boolean correctWrongIsVisible;
    private int soundIdCorrect;
    private boolean fromOrientation;
    private CustomButtonRectangle checkButton;


    /**
     * Runs once a quiz is answered correctly. The timer is cancelled first so it cannot fire while
     * the popup is shown.
     */
    final void CorrectAnswer() {

        timer1.cancel();

        isTimerRunning = false;
        disableViews();

        subGeneralLayout.setVisibility(View.VISIBLE);
        // Shortcut answers are counted only on a real answer. A replay after an orientation change
        // would otherwise count the same quiz twice.
        if (isShortcut && !fromOrientation) correctlyAnsweredQuizzes++;

        // Drops any pending answer animation so it cannot run after the popup appears.
        animHandler.removeCallbacks(animRunnable);
        AppManager.setCurrentLesson(lesIndex);

        // getType() must hold an integer string, otherwise parseInt throws NumberFormatException.
        DragDropManager.getInstance().init(this, Integer.parseInt(currentQuiz.getType()));

        // The popup is built after a 500 ms delay, posted on textViewAnswer, so it runs on the UI
        // thread.
        textViewAnswer.postDelayed(new Runnable() {
            @Override
            public void run() {

                correctLayout = getLayoutInflater().inflate(R.layout.correct_layout, null, false);
                correctWrongIsVisible = true;

                correctPopupRelativeLayout = (RelativeLayout) correctLayout.findViewById(R.id.correct_layout_popup_parent);
                correctRelativeLayout = (RelativeLayout) correctLayout.findViewById(R.id.correct_layout_popup);

                // A view that already has a parent cannot be added to another one. It is detached
                // here so the addView below does not throw.
                if (correctPopupRelativeLayout.getParent() != null)
                    ((ViewGroup) correctPopupRelativeLayout.getParent()).removeView(correctPopupRelativeLayout);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.correct_layout_popup_parent);
                // The popup sits 104 dp above the bottom edge of its parent.
                params.bottomMargin = AppManager.dpToPx(104);
                correctRelativeLayout.setLayoutParams(params);

                subGeneralLayout.addView(correctPopupRelativeLayout);

                // On API 11 and above the popup can be dragged vertically, and a release close to
                // where the drag started counts as a tap. Below API 11 there is no dragging; a
                // press shorter than one second counts as a tap.
                correctRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
                    PointF DownPT = new PointF(); // Record Mouse Position When Pressed Down
                    PointF StartPT = new PointF(); // Record Start Position of 'img'
                    long time;
                    float point;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        int eid = event.getAction();

                        // Zero-length, fill-after alpha animations fix the opacity on old APIs
                        // that lack setAlpha: 0.5 while pressed, 1 after release.
                        AlphaAnimation result = new AlphaAnimation(1, 1);
                        AlphaAnimation selected = new AlphaAnimation((float) 0.5, (float) 0.5);

                        result.setDuration(0);
                        selected.setDuration(0);
                        result.setFillAfter(true);
                        selected.setFillAfter(true);

                        switch (eid) {
                            case MotionEvent.ACTION_DOWN:
                                if (android.os.Build.VERSION.SDK_INT >= 11) {
                                    correctRelativeLayout.setAlpha((float) 0.9);
                                    DownPT.x = event.getX();
                                    DownPT.y = event.getY();
                                    StartPT = new PointF(correctRelativeLayout.getX(), correctRelativeLayout.getY());

                                    // Y at the moment of touch-down, used on release to tell a tap
                                    // from a drag.
                                    point = correctRelativeLayout.getY();

                                } else {
                                    time = System.currentTimeMillis();
                                    correctRelativeLayout.startAnimation(selected);
                                }

                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (android.os.Build.VERSION.SDK_INT >= 11) {
                                    isAnswerLayoutMove = true;

                                    PointF mv = new PointF(event.getX() - DownPT.x, event.getY() - DownPT.y);

                                    // Horizontal movement is ignored; X stays where it started.
                                    correctRelativeLayout.setX((int) StartPT.x);
                                    if (event.getY() > 0) {

                                        // The limit is displayWidth in landscape and displayHeight
                                        // otherwise. The popup only moves while its bottom,
                                        // measured from the touch Y, stays under that limit.
                                        if (getResources().getConfiguration().orientation ==
                                                Configuration.ORIENTATION_LANDSCAPE) {
                                            distance = displayWidth;
                                        } else
                                            distance = displayHeight;


                                        if (event.getY() + correctRelativeLayout.getHeight() < distance) {
                                            correctRelativeLayout.setY((int) (StartPT.y + mv.y));
                                        }

                                    }
                                    // Each move is measured from the new position, so the next
                                    // delta is relative to this event.
                                    StartPT = new PointF(correctRelativeLayout.getX(), correctRelativeLayout.getY());
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                if (android.os.Build.VERSION.SDK_INT >= 11) {
                                    correctRelativeLayout.setAlpha(1);

                                    // After a drag the popup is clamped back inside the screen, 1
                                    // px from the top or bottom edge.
                                    if (isAnswerLayoutMove) {
                                        if (correctRelativeLayout.getY() <= 0)
                                            correctRelativeLayout.setY(1);
                                        else if ((correctRelativeLayout.getY() + correctRelativeLayout.getHeight()) >= distance) {
                                            correctRelativeLayout.setY(distance - correctRelativeLayout.getHeight() - 1);
                                        }
                                    }

                                    // Example: with dpToPx(16) = 48 on a 3x screen, a release 30
                                    // px from the start is a tap and a release 60 px away keeps
                                    // the popup where it is. Distance is compared with !(d > ...),
                                    // so exactly 48 px still counts as a tap.
                                    float d = Math.abs(point - correctRelativeLayout.getY());
                                    // A short drag counts as a tap on the popup
                                    if (!(d > AppManager.dpToPx(16))) {
                                        correctWrongIsVisible = false;

                                        // Outside shortcut mode, the last quiz of the last lesson
                                        // of the last module leads to the certificate instead of
                                        // the next quiz.
                                        if (!isShortcut){
                                            correctRelativeLayout = null;

                                            if (moduleIndex == AppManager.getInstance().getCourse().getAllModules().size() - 1
                                                    && lesIndex == currentModule.getAllLessons().size() - 1
                                                    && quizIndex == currentLesson.getAllQuizzes().size() - 1) {
                                                Intent quizActivity;
                                                quizActivity = new Intent(QuizQuestionPageActivity.this, CertificatePageActivity.class);
                                                finish();
                                                startActivity(quizActivity);
                                                return true;
                                            }
                                        }

                                        // There are more quizzes in this lesson. Video lessons
                                        // (type 0) start a new activity at quizIndex + 1. Type 1
                                        // advances within this activity.
                                        if (currentLesson.getAllQuizzes().size() > quizIndex + 1) {

                                            if (lessonType == 0) {

                                                Intent quizActivity = new Intent(QuizQuestionPageActivity.this, QuizVideoPageActivity.class);
                                                quizActivity.putExtra("lessonType", lessonType);
                                                quizActivity.putExtra("quizId", quizIndex + 1);
                                                quizActivity.putExtra("lessonId", lesIndex);
                                                quizActivity.putExtra("moduleId", moduleIndex);
                                                startActivity(quizActivity);
                                                finish();

                                            } else if (lessonType == 1) {
                                                quizIndex++;
                                                initQuiz();
                                                AppManager.initMenu(QuizQuestionPageActivity.this);
                                                AppManager.setInfoBarMenuListener(QuizQuestionPageActivity.this);
                                            }
                                        } else {

                                            // In shortcut mode, the end of a lesson goes to the
                                            // unlock check, and nothing is counted as completed.
                                            if (isShortcut) {
                                                checkForShortcutUnlock();
                                                return true;
                                            }

                                            // CompletesCount grows only the first time a lesson is
                                            // completed.
                                            if (!ifLessonIsCompleted) {
                                                sPrefEditor.putInt("CompletesCount", sPref.getInt("CompletesCount", 0) + 1);
                                                sPrefEditor.commit();
                                            }

                                            AppManager.lessonCompleted = true;

                                            // After the last lesson of a module, the module page
                                            // is brought back with CLEAR_TOP, which removes the
                                            // activities stacked above it.
                                            if (lesIndex == currentModule.getAllLessons().size() - 1 && quizIndex == currentLesson.getAllQuizzes().size() - 1) {
                                                Intent moduleActivity = new Intent(QuizQuestionPageActivity.this, ModulePageActivity.class);
                                                moduleActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(moduleActivity);
                                            }
                                            // The lesson is reset so it starts again from its
                                            // first quiz next time.
                                            currentLesson.setQuizIndex(0);
                                            finish();
                                        }

                                    }

                                } else {
                                    correctRelativeLayout.startAnimation(result);
                                    // Below API 11, a press that lasts under 1000 ms counts as a
                                    // tap.
                                    if ((System.currentTimeMillis() - time) < 1000) {
                                        correctWrongIsVisible = false;

                                        if (!isShortcut) {
                                            correctRelativeLayout = null;

                                            if (moduleIndex == AppManager.getInstance().getCourse().getAllModules().size() - 1
                                                    && lesIndex == currentModule.getAllLessons().size() - 1
                                                    && quizIndex == currentLesson.getAllQuizzes().size() - 1) {
                                                Intent quizActivity;
                                                quizActivity = new Intent(QuizQuestionPageActivity.this, CertificatePageActivity.class);
                                                finish();
                                                startActivity(quizActivity);
                                                return true;
                                            }

                                        }

                                        if (currentLesson.getAllQuizzes().size() > quizIndex + 1) {
                                            if (lessonType == 0) {

                                                Intent quizActivity = new Intent(QuizQuestionPageActivity.this, QuizVideoPageActivity.class);
                                                quizActivity.putExtra("lessonType", lessonType);
                                                quizActivity.putExtra("quizId", quizIndex + 1);
                                                quizActivity.putExtra("lessonId", lesIndex);
                                                quizActivity.putExtra("moduleId", moduleIndex);
                                                startActivity(quizActivity);
                                                finish();

                                            } else if (lessonType == 1) {
                                                quizIndex++;
                                                initQuiz();
                                                AppManager.initMenu(QuizQuestionPageActivity.this);
                                                AppManager.setInfoBarMenuListener(QuizQuestionPageActivity.this);
                                            }
                                        } else {

                                            if (isShortcut) {
                                                checkForShortcutUnlock();
                                                return true;
                                            }

                                            if (!ifLessonIsCompleted) {
                                                sPrefEditor.putInt("CompletesCount", sPref.getInt("CompletesCount", 0) + 1);
                                                sPrefEditor.commit();
                                            }

                                            AppManager.lessonCompleted = true;

                                            if (lesIndex == currentModule.getAllLessons().size() - 1 && quizIndex == currentLesson.getAllQuizzes().size() - 1) {
                                                Intent moduleActivity = new Intent(QuizQuestionPageActivity.this, ModulePageActivity.class);
                                                moduleActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(moduleActivity);
                                            }
                                            currentLesson.setQuizIndex(0);
                                            finish();

                                        }
                                    }


                                }
                                break;
                        }
                        // Touches are always consumed, so the popup keeps receiving the whole
                        // gesture.
                        return true;
                    }

                });

                answersAnimation(correctRelativeLayout);


                // Sound and progress saving run only while the popup is still showing. A tap
                // before this point skips them.
                if (correctWrongIsVisible) {
                    if (sPref.getBoolean("SOUND_IS_ON", false))
                        soundPool.play(soundIdCorrect, 1, 1, 0, 0, 1);
                    // No progress is written for shortcut answers or for a replay after rotation.
                    if (!isShortcut && !fromOrientation) {

                        // Progress is updated on a background thread. It reads quizIndex and other
                        // fields that the UI thread may change at the same time.
                        new Thread(new Runnable() {
                            // Runnable update pushing progress
                            @Override
                            public void run() {

                                LessonProgress st = null;
                                Progress totalProgress = AppManager.getInstance().getProgress();
                                com.zenradex.digitalmarketing.models.Module curMod = currentModule;
                                Lesson curLes = currentLesson;
                                Quiz curQuiz = currentLesson.getQuiz(quizIndex);

                                // Linear search for this lesson's statistics record; null means
                                // the lesson has no record yet.
                                for (int i = 0; i < AppManager.getInstance().getProgress().getAllStatistics().size(); i++)
                                    if (AppManager.getInstance().getProgress().getStatistic(i).getLessonId() == currentLesson.getId()) {
                                        st = AppManager.getInstance().getProgress().getStatistic(i);

                                        break;
                                    }

                                if (st != null) {

                                    // Starting a lesson again that was completed before raises its
                                    // attempt count.
                                    if (!st.getIsStarted()) {
                                        if (st.getIsCompleted()) {
                                            st.setAttempt(st.getAttempt() + 1);
                                        }
                                        st.setIsStarted(true);
                                    }

                                    Checkpoint chk = new Checkpoint();
                                    chk.setQuizId(curQuiz.getId());
                                    // The comparator only reports equal or less, which does not
                                    // define an order. Whether an existing checkpoint is found
                                    // therefore depends on how the binary search probes the list.
                                    int checkIndex = Collections.binarySearch(st.getAllCheckpoints(), chk, new Comparator<Checkpoint>() {
                                        @Override
                                        public int compare(Checkpoint lhs, Checkpoint rhs) {
                                            return lhs.getQuizId() == rhs.getQuizId() ? 0 : -1;
                                        }
                                    });


                                    // No checkpoint exists for this quiz, so one is created at
                                    // attempt 1.
                                    if (checkIndex < 0) {
                                        Checkpoint chk1 = new Checkpoint();
                                        chk1.setQuizId(curQuiz.getId());


                                        chk1.setAttempt(1);
                                        chk1.setPushed(false);
                                        // The checkpoint time is the quiz date in milliseconds
                                        // minus the elapsed time field.
                                        chk1.setTime(curQuiz.getDate().getTime() - time);

                                        // A lesson is worth 5 points, split evenly across its
                                        // quizzes and divided by (2 × attempt − 1). Example: 4
                                        // quizzes on attempt 1 give 1.25 each; on attempt 2 they
                                        // give 1.25 / 3 ≈ 0.42. A lesson with no quizzes would
                                        // divide by zero, giving Infinity.
                                        double weight = 5.0 / (curLes.getAllQuizzes().size());
                                        chk1.setScore((weight / (chk1.getAttempt() * 2 - 1)));
                                        st.addCheckpoint(chk1);

                                    } else {
                                        Checkpoint currentCheckpoint = st.getCheckpoint(checkIndex);

                                        double weight = 5.0 / (curLes.getAllQuizzes().size());
                                        currentCheckpoint.setScore((weight / (currentCheckpoint.getAttempt() * 2 - 1)));
                                        currentCheckpoint.setTime(curQuiz.getDate().getTime() - time);
                                        currentCheckpoint.setPushed(false);

                                        currentCheckpoint.setPushed(false);
                                        currentCheckpoint.setAttempt(currentCheckpoint.getAttempt());
                                        currentCheckpoint.setTime(currentCheckpoint.getTime());
                                        currentCheckpoint.setScore(currentCheckpoint.getScore());


                                    }

                                } else {

                                    // First answer in this lesson: a new record is created with
                                    // attempt 1 and a best score of -1, which marks it as never
                                    // scored.
                                    st = new LessonProgress();
                                    st.setAttempt(1);
                                    st.setIsStarted(true);
                                    st.setIsCompleted(false);
                                    st.setBestScore(-1);
                                    st.setScore(0);
                                    st.setPushed(false);
                                    st.setLessonId(curLes.getId());
                                    st.setCheckpointId(curQuiz.getId());

                                    Checkpoint cp = new Checkpoint();
                                    cp.setAttempt(1);
                                    cp.setPushed(false);
                                    double weight = 5.0 / (curLes.getAllQuizzes().size());
                                    cp.setScore((weight / (cp.getAttempt() * 2 - 1)));

                                    cp.setTime(currentLesson.getQuiz(quizIndex).getDate().getTime() - time);
                                    cp.setQuizId(curQuiz.getId());

                                    st.addCheckpoint(cp);


                                    totalProgress.getAllStatistics().add(st);
                                }

                                // The checkpoint points to the next quiz, or back to the first
                                // quiz after the last one.
                                if (quizIndex < curLes.getAllQuizzes().size() - 1) {
                                    st.setCheckpointId(curLes.getQuiz(quizIndex + 1).getId());
                                } else {
                                    st.setCheckpointId(curLes.getQuiz(0).getId());
                                }
                                st.setPushed(false);

                                // On the last quiz, the lesson score is computed. Checkpoint
                                // scores are summed and rounded, capped at 6 − attempt, and raised
                                // to at least 1. Example: a sum of 4.6 on attempt 3 rounds to 5
                                // and is capped to 3.
                                if (quizIndex == curLes.getAllQuizzes().size() - 1) {
                                    double lpScore = 0;
                                    for (int j = 0; j < st.getAllCheckpoints().size(); j++) {
                                        lpScore += st.getCheckpoint(j).getScore();
                                    }
                                    lpScore = Math.round(lpScore);
                                    lpScore = Math.min(lpScore, (6 - st.getAttempt()));

                                    if (lpScore < 1) lpScore = 1;
                                    st.setScore(lpScore);

                                    isFinished = true;

                                    // Finishing a lesson unlocks the next lesson in the same
                                    // module, if there is one.
                                    if (lesIndex < curMod.getAllLessons().size() - 1) {

                                        currentModule.getLesson(lesIndex + 1).setIsAllowed(true);
                                    }

                                    st.setCheckpointId(curLes.getQuiz(0).getId());
                                    st.setIsStarted(false);
                                    curLes.setIsFinished(true);

                                    // A best score of -1 means never scored. It becomes 0 here so
                                    // the point arithmetic below does not subtract -1.
                                    if (st.getBestScore() < 0) st.setBestScore(0);

                                    // Total points change only by the improvement over the best
                                    // score for a lesson already completed. For a lesson completed
                                    // for the first time, the larger of the score and the best
                                    // score is added. Casting to int truncates the result.
                                    if (st.getIsCompleted()) {
                                        if (st.getScore() > st.getBestScore())
                                            totalProgress.setPoints((int) (totalProgress.getPoints() - st.getBestScore() + st.getScore()));
                                    } else {
                                        if (st.getScore() > st.getBestScore()) {
                                            totalProgress.setPoints((int) (st.getScore() + totalProgress.getPoints()));
                                        } else {

                                            totalProgress.setPoints((int) (st.getBestScore() + totalProgress.getPoints()));
                                        }
                                    }

                                    // Set only after the point update, which depends on the
                                    // previous completed state.
                                    st.setIsCompleted(true);


                                } else {
                                    st.setCheckpointId(curQuiz.getId());
                                }
                                // Best score is kept as a running maximum.
                                if (st.getScore() > st.getBestScore())
                                    st.setBestScore(st.getScore());

                                pushProgress();

                            }
                        }
                        ).

                                start();
                    }

                }
                // The check button becomes a Continue button that follows the same navigation as
                // tapping the popup.
                checkButton.setText(getResources().

                        getString(R.string.continue_btn_text_uppercase)

                );
                checkButton.setOnClickListener(new View.OnClickListener()

                {
                    @Override
                    public void onClick (View v){
                        // The listener is cleared first so a double tap cannot navigate twice.
                        checkButton.setOnClickListener(null);
                        correctWrongIsVisible = false;

                        if (!isShortcut) {
                            correctRelativeLayout = null;

                            if (moduleIndex == AppManager.getInstance().getCourse().getAllModules().size() - 1
                                    && lesIndex == currentModule.getAllLessons().size() - 1
                                    && quizIndex == currentLesson.getAllQuizzes().size() - 1) {
                                Intent quizActivity;
                                quizActivity = new Intent(QuizQuestionPageActivity.this, CertificatePageActivity.class);
                                finish();
                                startActivity(quizActivity);
                                return;
                            }
                        }

                        if (currentLesson.getAllQuizzes().size() > quizIndex + 1) {
                            if (lessonType == 0) {

                                Intent quizActivity = new Intent(QuizQuestionPageActivity.this, QuizVideoPageActivity.class);
                                quizActivity.putExtra("lessonType", lessonType);
                                quizActivity.putExtra("quizId", quizIndex + 1);
                                quizActivity.putExtra("lessonId", lesIndex);
                                quizActivity.putExtra("moduleId", moduleIndex);
                                // Only this path passes lessonProgressIndex to the video page.
                                quizActivity.putExtra("lessonProgressIndex", calculateQuizIndex(quizIndex));
                                startActivity(quizActivity);
                                finish();

                            } else if (lessonType == 1) {
                                quizIndex++;
                                initQuiz();
                                AppManager.initMenu(QuizQuestionPageActivity.this);
                                AppManager.setInfoBarMenuListener(QuizQuestionPageActivity.this);
                            }
                        } else {
                            if (isShortcut) {
                                checkForShortcutUnlock();
                                return;
                            }

                            if (!ifLessonIsCompleted) {
                                sPrefEditor.putInt("CompletesCount", sPref.getInt("CompletesCount", 0) + 1);
                                sPrefEditor.commit();
                            }

                            AppManager.lessonCompleted = true;

                            if (lesIndex == currentModule.getAllLessons().size() - 1 && quizIndex == currentLesson.getAllQuizzes().size() - 1) {
                                Intent moduleActivity = new Intent(QuizQuestionPageActivity.this, ModulePageActivity.class);
                                moduleActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(moduleActivity);
                            }
                            currentLesson.setQuizIndex(0);
                            finish();
                        }
                        checkButton.setClickable(true);
                    }
                });
            }

        }

        , 500);

        // The menu is set up again right away, without waiting for the 500 ms delay of the popup.
        AppManager.initMenu(this);
        AppManager.setInfoBarMenuListener(this);
    }
}
