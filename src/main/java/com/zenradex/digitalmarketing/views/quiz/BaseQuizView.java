/*
 * Provides the abstract base for quiz screen views. It decides which lesson and quiz to show from
 * the host activity's intent extras, using either a course module's lesson or the shortcut lesson
 * held by AppManager. It looks up the shared quiz-page controls in the activity's content view and
 * routes the check, unlock, hint and share buttons to abstract handlers that subclasses implement.
 * It also formats the price popups, records point exchanges for unlocks and hints, then saves and
 * pushes progress on a background thread. It also runs a Facebook share flow with a snapshot of
 * the scroll content. currentQuiz, quizIndex, generalLayout and the display sizes are static, so
 * each new instance overwrites them for all instances.
 */
package com.zenradex.digitalmarketing.views.quiz;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.authentication.FB;
import com.zenradex.digitalmarketing.models.Answer;
import com.zenradex.digitalmarketing.models.Exchanges;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.models.Module;
import com.zenradex.digitalmarketing.models.Progress;
import com.zenradex.digitalmarketing.models.Quiz;
import com.zenradex.digitalmarketing.parser.ProgressParser;
import com.zenradex.digitalmarketing.requests.PushProgressRequest;
import com.zenradex.digitalmarketing.utils.JSONUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;
import com.zenradex.digitalmarketing.views.CustomButtonRectangle;

import java.util.ArrayList;

public abstract class BaseQuizView extends RelativeLayout {

    protected Context mContext;

    protected Activity mActivity;
    /**
     * Static, so it holds the quiz of whichever instance was constructed last.
     */
    protected static Quiz currentQuiz;
    protected static int quizIndex;
    protected int currentQuizType;
    protected int moduleIndex;
    protected int lesIndex;
    protected Module currentModule;
    protected static RelativeLayout generalLayout;
    protected FB fb;
    protected RequestQueue mRequestQueue;
    protected Lesson currentLesson;
    protected int answersCount;
    protected ArrayList<View> answerViewsArrayList;
    protected int lives;
    protected boolean isShortcut;
    protected LayoutInflater mInflater;
    protected static int displayHeight;
    protected static int displayWidth;
    protected View rootView;
    /**
     * Set only in shortcut mode, as the number of quizzes in the shortcut lesson.
     */
    protected int allQuizzes;

    protected CustomButtonRectangle checkButton;
    protected CustomButtonFlat unlockOkButton;
    protected CustomButtonFlat unlockCancelButton;
    protected CustomButtonFlat errorDialogOK;
    protected RelativeLayout unlockPopup;
    protected RelativeLayout hintPopup;
    protected RelativeLayout buttonUnlock;
    protected RelativeLayout buttonHint;
    protected RelativeLayout buttonForum;
    protected RelativeLayout buttonShare;
    protected RelativeLayout facebookSharePopup;
    /**
     * Assigned only in shortcut mode, where it sets the share of quizzes given as lives.
     */
    protected int PERCENTAGE_FOR_DISABLING_UNLOCK;
    protected int correctAnswersCount;
    protected int checkedCount;
    protected int countRightAnswers;
    protected Answer[] answersRandom;

    protected Display display;

    /**
     * Every constructor calls this from the superclass constructor, so a subclass's own field
     * initializers have not yet run when it executes.
     */
    protected abstract void initView();

    @TargetApi(21)
    public BaseQuizView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The attribute-set constructors call only initView; none of the extras reading, view
        // lookups or listener wiring from the Quiz constructor happens.
        initView();
    }

    public BaseQuizView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public BaseQuizView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BaseQuizView(Context context) {
        // A null quiz and zero right answers make the main constructor take the quiz at quizIndex
        // from the current lesson.
        this(context, (Quiz) null, 0);
    }

    /**
     * Order matters here: the context must be an Activity, and the lesson and quiz must be
     * resolved before the views are looked up and listeners are attached. A null quiz is the one
     * the host activity was opened for; rightAnswers is the count of the quiz's right answers.
     */
    public BaseQuizView(Context context, Quiz quiz, int rightAnswers) {
        super(context);
        mContext = context;
        mActivity = (Activity) context;
        mInflater = LayoutInflater.from(context);
        fb = new FB(mActivity);
        mRequestQueue = Volley.newRequestQueue(mContext);
        // The lesson is the one the host activity was opened for, read from the same extras.
        Bundle extras = mActivity.getIntent().getExtras();
        // Without extras, isShortcut stays false and the instance indices stay 0, while the static
        // quizIndex keeps its previous value.
        if (extras != null) {
            isShortcut = extras.getBoolean("IS_SHORTCUT");
            quizIndex = extras.getInt("quizId");
            lesIndex = extras.getInt("lessonId");
            // In shortcut mode the module index comes from MODULE_INDEX, which ShortcutLayout sets
            // to the module position whose button was pressed.
            moduleIndex = isShortcut ? extras.getInt("MODULE_INDEX") : extras.getInt("moduleId");
        }
        if (!isShortcut) {
            currentModule = AppManager.getInstance().getCourse().getModule(moduleIndex);
            currentLesson = currentModule.getLesson(lesIndex);
        } else {
            currentLesson = AppManager.getShortcutLesson();
            allQuizzes = currentLesson.getAllQuizzes().size();
            PERCENTAGE_FOR_DISABLING_UNLOCK = 30;
            // Integer arithmetic rounds down: 10 quizzes give 30*10/100 = 3 lives, 7 quizzes give
            // 210/100 = 2, and fewer than 4 quizzes give 0.
            lives = PERCENTAGE_FOR_DISABLING_UNLOCK * allQuizzes / 100;
        }
        // A passed quiz wins; otherwise the quiz is taken from the lesson by quizIndex, for
        // example quizId 2 selects getQuiz(2).
        currentQuiz = quiz != null ? quiz : currentLesson.getQuiz(quizIndex);
        // The quiz type is stored as a string, and a non-numeric value makes parseInt throw
        // NumberFormatException.
        currentQuizType = Integer.parseInt(currentQuiz.getType());
        correctAnswersCount = rightAnswers;
        answersCount = currentQuiz.getDate().getAllAnswers().size();

        // All controls are looked up in the activity's content view, so the activity must have set
        // its quiz-page layout before this view is constructed.
        rootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        generalLayout = (RelativeLayout) rootView.findViewById(R.id.quizPageLayout);
        checkButton = (CustomButtonRectangle) rootView.findViewById(R.id.check_button);
        unlockOkButton = (CustomButtonFlat) rootView.findViewById(R.id.unlock_popup_ok_btn);
        unlockCancelButton = (CustomButtonFlat) rootView.findViewById(R.id.unlock_popup_cancel_btn);
        errorDialogOK = (CustomButtonFlat) rootView.findViewById(R.id.button_ok);
        unlockPopup = (RelativeLayout) rootView.findViewById(R.id.unlock_popup);
        hintPopup = (RelativeLayout) rootView.findViewById(R.id.hint_popup);
        buttonUnlock = (RelativeLayout) rootView.findViewById(R.id.unlock_button_sub_layout);
        buttonHint = (RelativeLayout) rootView.findViewById(R.id.hint_button_sub_layout);
        buttonForum = (RelativeLayout) rootView.findViewById(R.id.forum_button_sub_layout);
        buttonShare = (RelativeLayout) rootView.findViewById(R.id.ask_button_sub_layout);
        facebookSharePopup = (RelativeLayout) rootView.findViewById(R.id.quiz_page_fb_share_popup);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // The sizes are swapped in landscape so that the fields always hold portrait-oriented
        // values; for example, landscape metrics of 1920 wide by 1080 high give displayHeight 1920
        // and displayWidth 1080.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayHeight = displayMetrics.widthPixels;
            displayWidth = displayMetrics.heightPixels;
        } else {
            displayHeight = displayMetrics.heightPixels;
            displayWidth = displayMetrics.widthPixels;
        }

        // Listeners are attached before initView, and both run only after the quiz, lesson and
        // control fields above are set.
        listeners();
        initView();
    }

    /**
     * Each click is forwarded to the matching abstract handler, so subclasses decide what check,
     * unlock, hint and share do.
     */
    protected void listeners() {
        checkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkClick();
            }
        });
        buttonUnlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockClick();
            }
        });
        buttonHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hintClick();
            }
        });
        buttonShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareClick();
            }
        });
    }

    protected abstract void checkClick();

    protected abstract void unlockClick();

    protected abstract void hintClick();

    protected abstract void shareClick();

    /**
     * popupType 0 fills the unlock popup and 1 fills the hint popup, and other values change
     * nothing; each format string receives the price first and the current points second.
     */
    protected void initPoint(int popupType) {
        int progress = AppManager.getInstance().getProgress().getPoints();
        int unlockPrice = currentModule.getSkipPrice();
        int hintPrice = currentModule.getHintPrice();
        switch (popupType) {
            case 0:
                TextView textViewPoint = (TextView) rootView.findViewById(R.id.unlock_popup_text);
                String totalPoints = getResources().getString(R.string.unlock_popup_text);
                // For example, an unlock price of 5 with 40 points formats the unlock text with 5
                // and then 40.
                totalPoints = String.format(totalPoints, unlockPrice, progress);
                textViewPoint.setText(totalPoints);
                break;
            case 1:
                textViewPoint = (TextView) rootView.findViewById(R.id.hint_popup_text);
                totalPoints = getResources().getString(R.string.hint_popup_text);

                totalPoints = String.format(totalPoints, hintPrice, progress);

                textViewPoint.setText(totalPoints);
                break;
        }
    }

    /**
     * Runs on a new thread so that saving progress and building the request stay off the UI
     * thread.
     */
    protected void pushExchanges(final boolean isUnlock) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exchanges ex = new Exchanges();

                // An unlock is recorded as action 2 at the module's skip price, and a hint as
                // action 1 at its hint price.
                if (isUnlock) {
                    ex.setAction(2);
                } else {
                    ex.setAction(1);
                }
                // The exchange starts as not pushed and is tied to the current quiz's id before it
                // is added to progress.
                ex.setPushed(false);
                if (isUnlock) {
                    ex.setPoint(currentModule.getSkipPrice());
                } else {
                    ex.setPoint(currentModule.getHintPrice());
                }
                ex.setQuizId(currentQuiz.getId());
                AppManager.getInstance().getProgress().addExchange(ex);
                pushProgress();
            }
        }).start();
    }

    /**
     * Both the push payload and the full progress JSON are saved locally before any network call,
     * so they are kept even when offline; a request is sent only when connected.
     */
    private void pushProgress() {
        JSONUtils pushProgress = ProgressParser.progressPushToJson();
        SaveUtils.saveString("pushProgress", pushProgress.toString());
        Progress progress = AppManager.getInstance().getProgress();
        SaveUtils.saveString("statisticJson", ProgressParser.progressParseToJson(progress).toString());

        if (AppManager.getInstance().isConnectedToInternet()) {
            PushProgressRequest pushProgressRequest = new PushProgressRequest(mActivity, pushProgress);
            pushProgressRequest.execute();
        }
    }

    /**
     * Undoes disabled or unclickable states on the buttons, the answers container and each answer
     * view; the answer list is null-checked because subclasses may not have filled it.
     */
    protected void enableViews() {
        buttonUnlock.setClickable(true);
        buttonHint.setClickable(true);
        checkButton.setClickable(true);
        mActivity.findViewById(R.id.answersLinearLayout).setEnabled(true);
        if (answerViewsArrayList != null) {
            for (int i = 0; i < answerViewsArrayList.size(); i++) {
                answerViewsArrayList.get(i).setEnabled(true);
            }
        }
    }

    /**
     * Enables the drawing cache only long enough to build a bitmap of the scroll content, which
     * then becomes the share preview image.
     */
    protected void doInShare() {
        final RelativeLayout rl = (RelativeLayout) mActivity.findViewById(R.id.parent_layout_into_scroll);
        rl.setDrawingCacheEnabled(true);
        final Bitmap bm = Bitmap.createBitmap(rl.getDrawingCache(true));
        rl.setDrawingCacheEnabled(false);

        final EditText facebookShareText = (EditText) mActivity.findViewById(R.id.fb_post_text_et);
        ImageView facebookShareImage = (ImageView) mActivity.findViewById(R.id.fb_post_image_iv);
        facebookShareImage.setImageBitmap(bm);
        final CustomButtonFlat shareCancel = (CustomButtonFlat) mActivity.findViewById(R.id.fb_share_popup_cancel_btn);
        final CustomButtonFlat shareOk = (CustomButtonFlat) mActivity.findViewById(R.id.fb_share_popup_ok_btn);
        // Cancel clears the typed text and hides the popup without posting.
        shareCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rl.setDrawingCacheEnabled(false);
                facebookShareText.setText("");
                facebookSharePopup.setVisibility(GONE);
            }
        });
        // OK hides the popup and starts the loading animation, then authenticates before posting
        // the snapshot with the typed text.
        shareOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookSharePopup.setVisibility(GONE);
                final RelativeLayout loadingLayout = (RelativeLayout) mActivity.findViewById(R.id.loading_popup_layout);
                final ImageView loadingImageView = (ImageView) mActivity.findViewById(R.id.loading_popup_image);
                loadingImageView.setBackgroundResource(R.drawable.loading_drawable);
                final AnimationDrawable animationLoading = (AnimationDrawable) loadingImageView.getBackground();
                animationLoading.start();
                loadingLayout.setVisibility(View.VISIBLE);
                fb.authenticate(new FB.Callback() {
                    @Override
                    public void call(Object data) {
                        if (bm != null) {
                            fb.postImage(facebookShareText.getText().toString(), bm, new FB.Callback() {
                                @Override
                                public void call(Object data) {
                                    // Only a Boolean result is handled; the success text is set
                                    // first and then replaced by the error text when the result is
                                    // false.
                                    if (data instanceof Boolean) {
                                        facebookShareText.setText("");

                                        mActivity.findViewById(R.id.errorLayout).setVisibility(VISIBLE);
                                        ((TextView) mActivity.findViewById(R.id.errorLayout).findViewById(R.id.text_view_dialog_error)).setText(getResources().getString(R.string.fb_success));
                                        boolean isSuccess = (Boolean) data;
                                        if (!isSuccess) {
                                            ((TextView) mActivity.findViewById(R.id.errorLayout).findViewById(R.id.text_view_dialog_error)).setText(getResources().getString(R.string.fb_error));
                                        }

                                        animationLoading.stop();
                                        loadingLayout.setVisibility(View.GONE);
                                        // The OK button on the result dialog hides it and
                                        // re-enables the quiz controls through enableViews.
                                        errorDialogOK.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mActivity.findViewById(R.id.errorLayout).setVisibility(GONE);
                                                enableViews();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }

                });

                rl.setDrawingCacheEnabled(false);
            }
        });

        // The popup is shown only after its buttons have their listeners attached.
        facebookSharePopup.setVisibility(VISIBLE);
    }

}
