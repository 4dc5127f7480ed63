package com.zenradex.digitalmarketing.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.models.Answer;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.utils.KeyboardLinearLayout;
import com.zenradex.digitalmarketing.views.AnswerParentRelativeLayout;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;
import com.zenradex.digitalmarketing.views.CustomButtonRectangle;
import com.zenradex.digitalmarketing.views.ExpandableHeightGridView;
import java.util.ArrayList;
import java.util.Timer;

@SuppressWarnings("deprecation")
public class QuizQuestionPageActivity extends BaseActivity {
    public static Context context;
    private int moduleIndex;
    private int lesIndex;
    private Lesson currentLesson;
    com.zenradex.digitalmarketing.models.Module currentModule;
    private CustomButtonRectangle checkButton;
    private static int quizIndex;
    private int lives;

    private boolean ifLessonIsCompleted;
    private boolean fromOrientation;

    protected int currentQuizType;
    protected static int displayHeight;
    private int lessonType;
    private boolean isFbPosting;
    protected boolean isShortcut;
    protected boolean shortcutFailedVisible;

    private Timer typeTimer;
    private Timer multipleTypeTimer;

    private View correctLayout;
    private View wrongLayout;
    private RelativeLayout correctRelativeLayout;
    private RelativeLayout wrongRelativeLayout;
    private RelativeLayout correctPopupRelativeLayout;
    private RelativeLayout wrongPopupRelativeLayout;

    protected LinearLayout layHorizontal;
    protected KeyboardLinearLayout layHorizontal1;
    private InputMethodManager imm;

    protected static ExpandableHeightGridView imageDragAnswersGridView;
    private ExpandableHeightGridView imageChoiceAnswersGridView;

    private ArrayList<AnswerParentRelativeLayout> multipleCheckItemSubParentsArray;
    private ArrayList<RelativeLayout> multipleCheckFloatItemParentsArray;
    private Answer[] answersRandom;

    static RelativeLayout unlockPopup;
    private static RelativeLayout hintPopup;
    private static RelativeLayout facebookSharePopup;

    private boolean correctWrongIsVisible;

    private PopupWindow areYouSurePopupWindow;

    static RelativeLayout subGeneralLayout;
    private RelativeLayout relDialog;

    private int lessonProgressIndex;
    SharedPreferences sPref;
    private SharedPreferences.Editor sPrefEditor;

    public void forum_click(View v) {
        Intent forumActivity = new Intent(QuizQuestionPageActivity.this, ForumActivity.class);
        forumActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        forumActivity.putExtra("moduleId", moduleIndex);
        forumActivity.putExtra("lessonId", currentLesson.getId());
        forumActivity.putExtra("lessonName", currentLesson.getName());
        forumActivity.putExtra("IS_SHORTCUT", isShortcut);
        forumActivity.putExtra("quizId", quizIndex);
        forumActivity.putExtra("lessonType", lessonType);
        forumActivity.putExtra("lessonProgressIndex", lessonProgressIndex);
        forumActivity.putExtra("activity", "quiz");
        startActivity(forumActivity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        rotationObserver.onChange(true);

        // These params are replaced further down in this method by params sized from the
        // check-button width and height dimensions, so the later setLayoutParams is the one that
        // takes effect.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                AppManager.dpToPx(getResources().getDimension(R.dimen.quiz_page_check_button_width)),
                AppManager.dpToPx(getResources().getDimension(R.dimen.quiz_page_check_button_width)));
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.check_button_layout);
        checkButton.setLayoutParams(params1);

        // Quiz types 1, 5 and 7 need their layout redone on rotation; other types keep the layout
        // the system gives them.
        switch (currentQuizType) {
            case 1 /* Multiple Choice */: {
                simulateSelectedMultipleChoiceItemsClick();
                break;
            }
            case 5:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    imageChoiceAnswersGridView.setPadding(0, 0, 0, 0);
                } else {
                    // In landscape the grid is narrowed by side padding of a fifth of
                    // displayHeight on each side. For example, with displayHeight = 1000 px each
                    // side gets 200 px.
                    imageChoiceAnswersGridView.setPadding(displayHeight / 5, 0, displayHeight / 5, 0);
                }
                break;
            case 7:
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    // Type 7 pads the drag grid and the horizontal row by a quarter of
                    // displayHeight on each side in landscape, e.g. 250 px for 1000 px. It also
                    // records the orientation in AppManager, false for landscape and true for
                    // portrait.
                    imageDragAnswersGridView.setPadding(displayHeight / 4, AppManager.dpToPx(16.0), displayHeight / 4, 0);
                    layHorizontal.setPadding(displayHeight / 4, 0, displayHeight / 4, 0);
                    AppManager.setConfigForOrientation(false);
                }
                else {
                    imageDragAnswersGridView.setPadding(0, AppManager.dpToPx(16.0), 0, 0);
                    layHorizontal.setPadding(0, 0, 0, 0);
                    AppManager.setConfigForOrientation(true);
                }
                break;

        }

        // Only the first visible popup is re-padded, in the order share, unlock, hint. Portrait
        // uses narrow side margins with a deeper top offset; landscape uses wide side margins with
        // a shallow top offset.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (facebookSharePopup.getVisibility() == View.VISIBLE) {
                facebookSharePopup.setPadding(AppManager.dpToPx(64.0), AppManager.dpToPx(104.0), AppManager.dpToPx(64.0), 0);
            } else if (unlockPopup.getVisibility() == View.VISIBLE) {
                unlockPopup.setPadding(AppManager.dpToPx(64.0), AppManager.dpToPx(104.0), AppManager.dpToPx(64.0), 0);
            } else if (hintPopup.getVisibility() == View.VISIBLE) {
                hintPopup.setPadding(AppManager.dpToPx(64.0), AppManager.dpToPx(104.0), AppManager.dpToPx(64.0), 0);
            }
        } else {
            if (facebookSharePopup.getVisibility() == View.VISIBLE) {
                facebookSharePopup.setPadding(AppManager.dpToPx(256.0), AppManager.dpToPx(64.0), AppManager.dpToPx(256.0), 0);
            } else if (unlockPopup.getVisibility() == View.VISIBLE) {
                unlockPopup.setPadding(AppManager.dpToPx(256.0), AppManager.dpToPx(64.0), AppManager.dpToPx(256.0), 0);
            } else if (hintPopup.getVisibility() == View.VISIBLE) {
                hintPopup.setPadding(AppManager.dpToPx(256.0), AppManager.dpToPx(64.0), AppManager.dpToPx(256.0), 0);
            }
        }

        int size = getResources().getDimensionPixelSize(R.dimen.quiz_page_check_button_width);
        int size1 = getResources().getDimensionPixelSize(R.dimen.quiz_page_check_button_height);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(size, size1);
        CustomButtonRectangle cBtn = (CustomButtonRectangle) findViewById(R.id.check_button);
        cBtn.setLayoutParams(layoutParams);

        // Only one of the correct or wrong overlays is expected to be non-null. The old popup is
        // removed before CorrectAnswer/WrongAnswer rebuilds it, so the rotated layout does not
        // show two copies. fromOrientation tells the rebuild that it comes from a rotation and not
        // from a new answer.
        if (correctRelativeLayout != null) {
            correctWrongIsVisible = true;
            subGeneralLayout.removeView(correctPopupRelativeLayout);
            fromOrientation = true;
            CorrectAnswer();
        } else if (wrongRelativeLayout != null) {
            correctWrongIsVisible = true;
            subGeneralLayout.removeView(wrongPopupRelativeLayout);
            fromOrientation = true;
            WrongAnswer();
        }
    }

    /**
     * Re-checks every multiple-choice answer that was checked before the rotation. The click is
     * replayed through a 10 ms delayed post and then one more post to the main looper. This lets
     * the views re-laid out by the configuration change settle before they are clicked. Both lists
     * are indexed with the same i, so the sub-parents list must be at least as long as the
     * float-parents list.
     */
    private void simulateSelectedMultipleChoiceItemsClick() {
        // multiple choice simulation on rotation
        for (int i = 0; i < multipleCheckFloatItemParentsArray.size(); i++) {
            if (multipleCheckItemSubParentsArray.get(i).isChecked()) {
                final ViewUpdater updater = new ViewUpdater(multipleCheckItemSubParentsArray.get(i));
                final Handler ViewUpdaterHandler = new Handler(Looper.getMainLooper());
                Handler handler = new Handler(context.getMainLooper());
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        ViewUpdaterHandler.post(updater);
                    }
                };

                handler.postDelayed(r, 10);
            }
        }

    }

    /**
     * Shows the correct multiple-choice answers: each correct item is pressed, clicked and checked
     * after 100 ms, then unpressed after another 100 ms. Each wrong item is unchecked at once and
     * its float parent is hidden. answersRandom must line up index for index with both item lists.
     */
    private void simulateUnlockedMultipleChoiceItemsClick() {
        for (int i = 0; i < multipleCheckFloatItemParentsArray.size(); i++) {
            final int finalI = i;
            if (answersRandom[i].getCorrect()) {

                Handler t = new Handler();
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        multipleCheckItemSubParentsArray.get(finalI).setPressed(true);
                        multipleCheckItemSubParentsArray.get(finalI).performClick();
                        multipleCheckItemSubParentsArray.get(finalI).setChecked(true);
                        final Handler t1 = new Handler();
                        Runnable r1 = new Runnable() {
                            @Override
                            public void run() {
                                multipleCheckItemSubParentsArray.get(finalI).setPressed(false);
                                multipleCheckItemSubParentsArray.get(finalI).invalidate();
                            }
                        };
                        t1.postDelayed(r1, 100);
                    }
                };
                t.postDelayed(r, 100);
            } else {
                // Wrong items are cleared straight away, and the delayed unpress below runs in
                // case a pending press state redraws them.
                multipleCheckItemSubParentsArray.get(i).setPressed(false);
                multipleCheckItemSubParentsArray.get(i).invalidate();
                multipleCheckItemSubParentsArray.get(i).setChecked(false);
                multipleCheckFloatItemParentsArray.get(i).setVisibility(View.GONE);

                final Handler t2 = new Handler();
                Runnable r2 = new Runnable() {
                    @Override
                    public void run() {
                        multipleCheckItemSubParentsArray.get(finalI).setPressed(false);
                        multipleCheckItemSubParentsArray.get(finalI).invalidate();
                    }
                };
                t2.postDelayed(r2, 100);
            }
        }

    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        boolean result;
        switch (keycode) {
            case KeyEvent.KEYCODE_MENU:
                AppManager.openCloseDrawer(this);
                result = true;
                break;

            default:
                result = super.onKeyDown(keycode, e);
                break;
        }
        return result;
    }

    public void btn_backVideo(View v) {
        finish();
    }

    public void relSimulate_Click(View rel) {

    }

    public void quiz_popup_hide_click(View rel) {
        if (relDialog.getVisibility() == View.VISIBLE) {
            relDialog.setVisibility(View.GONE);
        }
    }

    /**
     * Back closes one thing per press, in priority order: the failed-shortcut state, then the
     * error layout, sign-in prompt, unlock and hint popups, drawer, share popup, and the
     * correct/wrong overlay. Only when none of these is showing does it leave the page.
     * enableViews runs first on every path.
     */
    @Override
    public void onBackPressed() {
        enableViews();
        DrawerLayout mDrawerLayout = AppManager.getmDrawerLayout();
        if (isShortcut && shortcutFailedVisible) {
            areYouSurePopupWindow.dismiss();
            finish();
        } else if (findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.errorLayout).setVisibility(View.GONE);
        } else if (findViewById(R.id.notSignedInLayout).getVisibility() == View.VISIBLE) {
            findViewById(R.id.notSignedInLayout).setVisibility(View.GONE);
        } else if (unlockPopup.getVisibility() == View.VISIBLE) {
            unlockPopup.setVisibility(View.GONE);
        } else if (hintPopup.getVisibility() == View.VISIBLE) {
            hintPopup.setVisibility(View.GONE);
        } else if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else if (facebookSharePopup.getVisibility() == View.VISIBLE) {
            facebookSharePopup.setVisibility(View.GONE);
        } else if (correctWrongIsVisible) {
            if (correctLayout != null) {
                // The last quiz of the last lesson of the last module leads to the certificate
                // page. This check runs before the lessonType branches, so it wins for both lesson
                // types.
                if (moduleIndex == AppManager.getInstance().getCourse().getAllModules().size() - 1
                        && lesIndex == currentModule.getAllLessons().size() - 1
                        && quizIndex == currentLesson.getAllQuizzes().size() - 1) {
                    // certificate page
                    Intent questionActivity = new Intent(QuizQuestionPageActivity.this,
                            CertificatePageActivity.class);
                    finish();
                    startActivity(questionActivity);
                    return;
                }
                if (lessonType == 0) {
                    // For lesson type 0 each quiz has its own video page, so moving on starts a
                    // new activity for quizIndex + 1. For lesson type 1 the same activity
                    // re-initialises itself in place.
                    if (currentLesson.getAllQuizzes().size() > quizIndex + 1) {
                        Intent questionActivity = new Intent(QuizQuestionPageActivity.this,
                                QuizVideoPageActivity.class);
                        questionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        questionActivity.putExtra("lessonType", lessonType);
                        questionActivity.putExtra("quizId", quizIndex + 1);
                        questionActivity.putExtra("lessonId", lesIndex);
                        questionActivity.putExtra("moduleId", moduleIndex);
                        questionActivity.putExtra("lessonProgressIndex", calculateQuizIndex(quizIndex));
                        startActivity(questionActivity);
                        finish();
                    } else {
                        // Correct
                        if (!ifLessonIsCompleted) {
                            sPrefEditor.putInt("CompletesCount", sPref.getInt("CompletesCount", 0) + 1);
                            sPrefEditor.commit();
                        }
                        AppManager.lessonCompleted = true;
                        // When this was the module's last lesson, the module page is brought to
                        // the top before this activity finishes. Otherwise finishing just returns
                        // to the previous screen.
                        if (lesIndex == currentModule.getAllLessons().size() - 1
                                && quizIndex == currentLesson.getAllQuizzes().size() - 1) {
                            Intent questionActivity = new Intent(QuizQuestionPageActivity.this,
                                    ModulePageActivity.class);
                            questionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(questionActivity);
                        }
                        // The lesson's quiz position is reset to 0 so that reopening the lesson
                        // starts from its first quiz.
                        currentLesson.setQuizIndex(0);
                        finish();
                    }
                } else if (lessonType == 1) {
                    // if current index is less than quizzes size then overrides the view after finishing (init)
                    if (currentLesson.getAllQuizzes().size() > quizIndex + 1) {
                        // quizIndex is static, so the new value is shared by every instance of
                        // this activity.
                        quizIndex = quizIndex + 1;
                        initQuiz();
                        AppManager.initMenu(this);
                        AppManager.setInfoBarMenuListener(this);
                    } else {
                        // Correct
                        if (!ifLessonIsCompleted) {
                            sPrefEditor.putInt("CompletesCount", sPref.getInt("CompletesCount", 0) + 1);
                            sPrefEditor.commit();
                        }
                        AppManager.lessonCompleted = true;
                        if (lesIndex == currentModule.getAllLessons().size() - 1
                                && quizIndex == currentLesson.getAllQuizzes().size() - 1) {
                            Intent questionActivity = new Intent(QuizQuestionPageActivity.this,
                                    ModulePageActivity.class);
                            questionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(questionActivity);
                        }
                        currentLesson.setQuizIndex(0);
                        finish();
                    }
                }
            } else if (wrongLayout != null) {
                if (lessonType == 0) {
                    Intent questionActivity = new Intent(QuizQuestionPageActivity.this,
                            QuizVideoPageActivity.class);
                    questionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    questionActivity.putExtra("lessonType", lessonType);
                    questionActivity.putExtra("quizId", quizIndex);
                    questionActivity.putExtra("lessonId", lesIndex);
                    questionActivity.putExtra("moduleId", moduleIndex);
                    startActivity(questionActivity);
                    finish();
                } else if (lessonType == 1) {
                    // In shortcut mode a wrong answer uses up a life. With no lives left, the
                    // failure popup is shown. Otherwise the quiz is skipped rather than retried;
                    // outside shortcut mode the same quiz is re-initialised for another try.
                    if (isShortcut) {
                        if (lives <= 0) {
                            showShortcutPopup();
                        } else {
                            quizIndex++;
                            initQuiz();
                            AppManager.initMenu(this);
                            AppManager.setInfoBarMenuListener(this);
                        }
                    } else {
                        // Wrong answer
                        initQuiz();
                        AppManager.initMenu(this);
                        AppManager.setInfoBarMenuListener(this);
                    }
                }
            }
            // Moving on from the overlay makes the check button clickable again and marks the
            // overlay as hidden.
            checkButton.setClickable(true);
            correctWrongIsVisible = false;
        } else {
            // Leaving a shortcut needs confirmation. The unlock popup is reused with the shortcut
            // text, and OK returns to the module page.
            if (isShortcut) {
                TextView unlockPopupTxt = (TextView) findViewById(R.id.unlock_popup_text);
                unlockPopupTxt.setText(getResources().getString(R.string.shortcut_are_you_sure));
                ((CustomButtonFlat) findViewById(R.id.unlock_popup_ok_btn))
                        .setText(getResources().getString(R.string.ok_button));
                findViewById(R.id.unlock_popup_ok_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockPopup.setVisibility(View.GONE);
                        Intent questionActivity = new Intent(QuizQuestionPageActivity.this,
                                ModulePageActivity.class);
                        questionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(questionActivity);
                        finish();
                    }
                });
                findViewById(R.id.unlock_popup_cancel_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unlockPopup.setVisibility(View.GONE);
                    }
                });
                unlockPopup.setVisibility(View.VISIBLE);
            } else {
                // For lesson types other than "1", btn_backVideo already finishes the activity
                // before the keyboard handling and super.onBackPressed below.
                if (!currentLesson.getType().equals("1")) {
                    btn_backVideo(null);
                }
                if (currentQuizType == 2) {
                    // For the typed-answer quiz types 2 and 3, an open soft keyboard is toggled
                    // closed on the way out. Type 2 also returns its input row to the passive
                    // background.
                    if (imm.isAcceptingText() && imm.isActive()
                            && AppManager.isKeyboardIsShown()) {
                        layHorizontal1.setBackgroundResource(R.drawable.drag_text_passive_bg);
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
                if (currentQuizType == 3) {
                    if (imm.isAcceptingText() && imm.isActive()
                            && AppManager.isKeyboardIsShown()) {
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both timers are cancelled when the activity pauses, so their tasks do not keep running
        // while the page is not showing.
        if (typeTimer != null) {
            typeTimer.cancel();
        }
        if (multipleTypeTimer != null) {
            multipleTypeTimer.cancel();
        }
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        boolean screenOn = pm.isScreenOn();
        // A type-1 lesson is ended when the screen turns off or the app goes to the background.
        // Going to the background during a Facebook post is allowed, so sharing does not end the
        // lesson. Type-0 pages are kept.
        if (!screenOn || (isApplicationBroughtToBackground() && !isFbPosting))
            if (lessonType == 1) {
                finish();
            }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Replays a user tap on an answer: it takes focus, performs the click, and then forces the
     * checked state and a redraw.
     */
    private class ViewUpdater implements Runnable {
        private AnswerParentRelativeLayout v;

        private ViewUpdater(AnswerParentRelativeLayout v) {
            this.v = v;
        }

        @Override
        public void run() {
            v.requestFocus();
            v.performClick();
            v.setChecked(true);
            v.invalidate();
        }

    }

}
