package com.zenradex.digitalmarketing.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QuizQuestionPageActivity extends BaseActivity
{
	public static Activity activity;
	protected int PERCENTAGE_FOR_DISABLING_UNLOCK; //in percentage

    private Boolean isTimerRunning;
	//current module & lesson
	private int moduleIndex, lesIndex, allQuizzes, time;
	private static int quizIndex;
	com.zenradex.digitalmarketing.models.Module currentModule;
	private Lesson currentLesson;
	private static Quiz currentQuiz;
	protected int  currentQuizType, currentLessonType;
    protected boolean isShortcut;
    // quizzes view
	static RelativeLayout unlockPopup, subGeneralLayout;
	private static RelativeLayout hintPopup, generalLayout;
	protected static RelativeLayout mayorLayout;
	private static RelativeLayout facebookSharePopup;
	protected View disableAnswers;
	private View disableViews;
	private int lives;
	private int totalFalseAnswers;
	private Runnable animRunnable;
	private Handler animHandler = new Handler();
	private int checkedCount;
	//if this quiz back from orientation
	private boolean fromOrientation, allImagesIsLoaded, correctWrongIsVisible;
	protected boolean shortcutFailedVisible;
	private View correctLayout, wrongLayout;
	private RelativeLayout correctRelativeLayout, wrongRelativeLayout, buttonHint;
	private KeyboardLinearLayout buttonsSubLayout;
	protected LinearLayout questionLinearLayout;
	private DraggableListView lv;
	private ExpandableHeightGridView imageChoiceAnswersGridView;
	protected static ExpandableHeightGridView imageDragAnswersGridView;
	private float textSizeForDynamicTexts;
	private RelativeLayout relDialog;
	RelativeLayout btnUnlock;
	protected TextView textViewError;
	private TextView textView, textViewPoint;
	CustomButtonFlat errorDialogOK ;

	public Timer timer1;

	private TextView textViewAnswer;
	public boolean isRadioQuizAnswered = false;
	protected int correctAnswersCount;
	int answersCount;
	protected RelativeLayout buttonForum;
	private CustomButtonRectangle checkButton;
	private boolean ifLessonIsCompleted;
    private int countRightAnswers;
	protected TimerTask timerTask;
	private RequestQueue mRequestQueue;
	private SharedPreferences.Editor sPrefEditor;
	SharedPreferences sPref;

	/**
	 * Rebuilds the whole quiz screen for the quiz at quizIndex and resets all per-quiz state. The
	 * network-error Retry button calls it again, so every field it uses must be reset here rather
	 * than at declaration. Any exception sends the user back to MainActivity with CLEAR_TOP
	 * instead of leaving a half-built screen.
	 */
	private void initQuiz(){
		try{
			fromOrientation = false;
			correctLayout = null;
			wrongLayout = null;
			correctWrongIsVisible = false;
			shortcutFailedVisible = false;
			correctRelativeLayout = null;
			wrongRelativeLayout = null;

			//current quiz
			if (!isShortcut){
				currentModule = AppManager.getInstance().getCourse().getModule(moduleIndex);
				currentLesson = currentModule.getLesson(lesIndex);
			}else {
				// Integer arithmetic, so this rounds down: 30 percent of 7 quizzes gives 210/100 =
				// 2 lives.
				lives = PERCENTAGE_FOR_DISABLING_UNLOCK*allQuizzes/100;
			}
			textSizeForDynamicTexts = getResources().getDimension(R.dimen.dynamic_texts_size_integer);
			questionLinearLayout = (LinearLayout) findViewById(R.id.question_linear_layout);
			buttonsSubLayout = (KeyboardLinearLayout) findViewById(R.id.buttonsSubLayout);
			// In shortcut mode currentLesson is not assigned above, so it must already be set
			// before this runs. If it is null, the catch block below returns to MainActivity.
			currentQuiz = currentLesson.getQuiz(quizIndex);
			// Quiz and lesson types are stored as strings. A non-numeric value throws
			// NumberFormatException, which the catch block handles by leaving the screen.
			currentQuizType = Integer.parseInt(currentQuiz.getType());

			currentLessonType = Integer.parseInt(currentLesson.getType());


			answersCount = currentQuiz.getDate().getAllAnswers().size();
			correctAnswersCount = 0;
			mRequestQueue = Volley.newRequestQueue(this);

			AppManager.setQuizType(currentQuizType);
			AppManager.hideSoftKeyboard(this);
			final String quizQuestion = currentQuiz.getDate().getQuestion();
            sPref = PrefUtils.prefs();
            sPrefEditor = PrefUtils.editor();
			if (currentLesson.getIsFinished()) {
				ifLessonIsCompleted = true;
			}else {
				ifLessonIsCompleted = false;
			}

            for (int k = 0; k < answersCount; k++) {

				if(currentQuiz.getDate().getAnswer(k).getCorrect()) {
					correctAnswersCount++;
				}
			}

			// Cancels any pending animation from the previous quiz so it cannot fire against views
			// that setContentView is about to replace.
			if (animRunnable != null){
				animHandler.removeCallbacks(animRunnable);
			}
			isRadioQuizAnswered = false;
            isTimerRunning = true;
			totalFalseAnswers = 0;
			countRightAnswers = 0;
			checkedCount = 0;
			correct = true;
			// Must come before every findViewById below. Views looked up earlier in this method
			// come from the previous layout.
			setContentView(R.layout.quiz_type4);
            if (isShortcut){
                findViewById(R.id.unlock_button_layout).setVisibility(View.GONE);
                findViewById(R.id.hint_button_layout).setVisibility(View.GONE);
                findViewById(R.id.forum_button_layout).setVisibility(View.GONE);
            }
			AppManager.setFont((ViewGroup) findViewById(R.id.quizPageLayout), Font.DEFAULT.getTypeFace());
			initProgressBar();
	        textViewAnswer = (TextView) findViewById(R.id.attemptCountText);
			findViewById(R.id.hintText).setVisibility(View.GONE);
			btnUnlock = (RelativeLayout) findViewById(R.id.unlock_button_sub_layout);
            questionHintTextView = (TextView) findViewById(R.id.hintText);

			relDialog = (RelativeLayout) findViewById(R.id.errorLayout);
			errorDialogOK = (CustomButtonFlat) relDialog.findViewById(R.id.button_ok);
			textViewError = (TextView) findViewById(R.id.text_view_dialog_error);
			generalLayout = (RelativeLayout) findViewById(R.id.quizPageLayout);
			mayorLayout = (RelativeLayout) findViewById(R.id.quiz_parent_layout);
			subGeneralLayout = (RelativeLayout) findViewById(R.id.make_image_bigger_rl);
			facebookSharePopup= (RelativeLayout) findViewById(R.id.quiz_page_fb_share_popup);
			unlockPopup = (RelativeLayout) findViewById(R.id.unlock_popup);
			hintPopup = (RelativeLayout) findViewById(R.id.hint_popup);
			disableViews = findViewById(R.id.disable_buttons);
			disableAnswers = findViewById(R.id.answerLayout);
			TextView textViewLesson = (TextView) findViewById(R.id.textViewName);
			textViewLesson.setText(currentLesson.getName());

			errorDialogOK.setTextColor(getResources().getColor(R.color.solo_blue));

			TextView textViewCurrentQuiz = (TextView) findViewById(R.id.currentQuizNumber);
			textViewCurrentQuiz.setText(quizIndex + 1 + "/" + currentLesson.getAllQuizzes().size());
			int tp = AppManager.getInstance().getProgress().getPoints();
			String totalPoints = getResources().getString(R.string.total_points);
			totalPoints = String.format(totalPoints, tp);
			textViewPoint = (TextView) findViewById(R.id.textViewPoints);
			textViewPoint.setText(totalPoints);

            List<LessonProgress> stats = AppManager.getInstance().getProgress().getAllStatistics();
			checkButton = (CustomButtonRectangle) findViewById(R.id.check_button);

			// If several checkpoints match this quiz id, the last one found sets the attempt
			// count. If none match, the text keeps its layout value.
			for (LessonProgress st : stats) {
				for (int j = 0; j < st.getAllCheckpoints().size(); j++) {
					if (st.getCheckpoint(j).getQuizId() == currentQuiz.getId()) {
						String att = String.valueOf(st.getCheckpoint(j).getAttempt());
						textViewAnswer.setText(att);
					}
				}
			}


            // Only one hint text is shown. An explicit tip wins, then the type 4 delete
            // instruction, then the multiple-choice notice for types 1 and 5 with more than one
            // correct answer.
            if (currentQuiz.getTip()!= null) {
                questionHintTextView.setText(currentQuiz.getTip());
                questionHintTextView.setVisibility(View.VISIBLE);
            } else if (currentQuizType == 4) {
                questionHintTextView.setText(getResources().getString(R.string.slide_to_delete));
                questionHintTextView.setVisibility(View.VISIBLE);
            } else if ((currentQuizType == 1 || currentQuizType == 5) && correctAnswersCount > 1){

                questionHintTextView.setText(getResources().getString(R.string.can_do_multiple_choice));
                questionHintTextView.setVisibility(View.VISIBLE);
            }

			buttonHint = (RelativeLayout)findViewById(R.id.hint_button_sub_layout);
			buttonForum = (RelativeLayout)findViewById(R.id.forum_button_sub_layout);


			time = 0;
			// A single Calendar is reused on every tick and read on the UI thread, so it only
			// works as an mm:ss display clock. The hour is zeroed so that only minutes and seconds
			// matter.
			final Calendar calendar = Calendar.getInstance();
			timer1 = new Timer();
			// Runs once a second on the Timer thread, not the UI thread. All view work is posted
			// through runOnUiThread. Pausing only stops counting: the task keeps running while
			// isTimerRunning is false.
			timerTask  = new TimerTask() {
				@Override
				public void run() {
                    if (isTimerRunning) {
                        // After more than 10 counted seconds with images still not loaded, pending
                        // Volley requests are stopped and cancelled. For the image-based types 5,
                        // 7 and 9 the answers are cleared and a retry dialog is shown.
                        if( !allImagesIsLoaded && time > 10){
                            mRequestQueue.stop();
                            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                                @Override
                                public boolean apply(Request<?> request) {
                                    request.cancel();
                                    // Returning false matches no request for cancelAll, so
                                    // cancellation happens through the explicit cancel() call on
                                    // each request.
                                    return false;
                                }
                            });

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentQuizType == 5 || currentQuizType == 7 || currentQuizType == 9){
                                        findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
                                        switch (currentQuizType){
                                            case 5:
                                                imageChoiceAnswersGridView.setAdapter(null);
                                                imageChoiceAnswersGridView.removeAllViewsInLayout();
                                                break;
                                            case 7:
                                                imageDragAnswersGridView.setAdapter(null);
                                                imageDragAnswersGridView.removeAllViewsInLayout();
                                                break;
                                            case 9:
                                                lv.setAdapter(null);
                                                lv.removeAllViewsInLayout();
                                                break;

                                        }

                                        findViewById(R.id.answers_parent_rel_layout).setVisibility(View.GONE);
                                        findViewById(R.id.answersLayout).setVisibility(View.GONE);
                                        ((TextView)findViewById(R.id.text_view_dialog_error)).setText(getResources().getString(R.string.course_network_error_text));
                                        errorDialogOK.setText(getResources().getString(R.string.network_error_dialog_retry_text));
                                        errorDialogOK.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Retry rebuilds everything from scratch, including
                                                // a new Timer and a new request queue.
                                                initQuiz();
                                            }
                                        });
                                        // Stops this timer so the error is shown only once. The
                                        // next initQuiz schedules a fresh Timer.
                                        timer1.cancel();
                                    }
                                }
                            });
                        }
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        // The seconds count is split into minutes and remaining seconds. For
                        // example, time = 135 gives minute 2 and second 15, shown as "02:15".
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
                        // Incremented after the check above, so the timeout fires on the tick
                        // where time is 11, roughly 11 seconds in.
                        time++;
                    }
				}
			};
			timer1.schedule( timerTask, 0, 1000);

			String hint = currentQuiz.getHint();
			textView = (TextView) findViewById(R.id.questionText);
			String quest = quizQuestion;
			HtmlValidator htmlValidator = new HtmlValidator();
			RawValidator rawValidator = new RawValidator();
			ImageValidator imageValidator = new ImageValidator();

			// HTML markup is checked first, then raw markup. Only the first match rewrites the
			// question text.
			if (htmlValidator.validate(quizQuestion)) {
				quest = htmlValidator.giveQuestion(quizQuestion);
			} else if (rawValidator.validate(quizQuestion)) {
				quest = rawValidator.giveQuestion(quizQuestion);
			}
			// The result is not used. The question text is set unchanged below.
			imageValidator.validate(quest);
			textView.setText(quest);

			// insert quiz layout
			switch (currentQuizType) {
				case 1:
					// The hint button is hidden for types 1 and 4 when the hint is null, empty or
					// the literal string "null".
					if (hint == null || hint.equals("") || hint.equals("null")) {
						findViewById(R.id.hint_button_layout).setVisibility(View.GONE);
					}

					initRadioCheckQuiz();

					break;
				case 2:
					initTypeInQuiz();

					break;

				case 3:
					initMultipleTypeInQuiz();

					break;

				case 4:
					if (hint == null || hint.equals("") || hint.equals("null")) {
						findViewById(R.id.hint_button_layout).setVisibility(View.GONE);
					}

					initDeletingQuiz();

					break;

				case 5:
					initImageCheckQuiz();

					break;
				case 6:
					initTextsDragQuiz();

					break;
				case 7:
					initImagesDragQuiz();

					break;
				case 8:
					initReorderQuiz();

					break;
				// Types 8 and 9 share the same reorder setup.
				case 9:
					initReorderQuiz();

					break;
			}

			initScrollProgress();
			// show Sign In dialog when try to do something not signed in
			if ( !AppManager.getInstance().getIsLoggedIn()){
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

        }catch (Exception e){
            e.printStackTrace();
            Intent quizActivity = new Intent(this, MainActivity.class);
            quizActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(quizActivity);
            finish();
        }
    }

    // show Sign In dialog when try to do something not  signed in
    protected void showSignInError() {
        isTimerRunning = false;
        final RelativeLayout relNoSign = (RelativeLayout) findViewById(R.id.notSignedInLayout);
        relNoSign.setVisibility(View.VISIBLE);
        final CustomButtonFlat signInErrorCancelBtn = (CustomButtonFlat) findViewById(R.id.buttonCancel);
        final CustomButtonFlat signInErrorSignInBtn = (CustomButtonFlat) findViewById(R.id.buttonSingIn);
        final TextView textViewError = (TextView) relNoSign.findViewById(R.id.notSignedText);
        textViewError.setText(getResources().getString(R.string.not_signed_error));

        signInErrorCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTimerRunning = true;
                relNoSign.setVisibility(View.GONE);
            }
        });
        signInErrorSignInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relNoSign.setVisibility(View.GONE);
                Intent quizActivity = new Intent(QuizQuestionPageActivity.this,
                        LoginPageActivity.class);
                startActivity(quizActivity);

            }
        });

    }

    public Boolean correct;
    public TextView questionHintTextView;

    @Override
    protected void onResume() {
        // Restarts the clock counting after any pause, such as the sign-in dialog or leaving the
        // screen.
        isTimerRunning = true;
        super.onResume();
    }


}
