package com.zenradex.digitalmarketing.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.volley.RequestQueue;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.authentication.FB;
import com.zenradex.digitalmarketing.models.Answer;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.models.Quiz;
import com.zenradex.digitalmarketing.utils.DragDropManager;
import com.zenradex.digitalmarketing.utils.KeyboardLinearLayout;
import com.zenradex.digitalmarketing.views.AnswerParentRelativeLayout;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;
import com.zenradex.digitalmarketing.views.CustomButtonRectangle;
import com.zenradex.digitalmarketing.views.DraggableListView;
import com.zenradex.digitalmarketing.views.DraggableTextView;
import com.zenradex.digitalmarketing.views.ExpandableHeightGridView;
import com.zenradex.digitalmarketing.views.FlowLayout;
import com.zenradex.digitalmarketing.views.MultipleEditText;
import com.zenradex.digitalmarketing.views.PlaceParentRelativeLayout;
import com.zenradex.digitalmarketing.views.ScaledImageView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import android.graphics.Color;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import com.facebook.Session;
import com.zenradex.digitalmarketing.utils.PrefUtils;
import java.io.IOException;
import android.view.ViewGroup;
import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import com.zenradex.digitalmarketing.enums.Font;
import com.zenradex.digitalmarketing.models.LessonProgress;
import com.zenradex.digitalmarketing.regexvalidators.HtmlValidator;
import com.zenradex.digitalmarketing.regexvalidators.ImageValidator;
import com.zenradex.digitalmarketing.regexvalidators.RawValidator;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import android.view.Gravity;
import android.view.MotionEvent;
import android.support.v4.util.LruCache;
import android.widget.ScrollView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import java.util.Collections;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import com.zenradex.digitalmarketing.views.ScaledEmptyView;
import java.util.Random;
import android.view.ViewParent;
import android.widget.TableLayout;
import com.zenradex.digitalmarketing.adapters.GridDropCustomAdapter;
import android.graphics.PointF;
import android.view.animation.AlphaAnimation;
import com.zenradex.digitalmarketing.models.Checkpoint;
import com.zenradex.digitalmarketing.models.Progress;
import android.os.Build;
import com.zenradex.digitalmarketing.parser.ProgressParser;
import com.zenradex.digitalmarketing.requests.PushProgressRequest;
import com.zenradex.digitalmarketing.utils.JSONUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import com.zenradex.digitalmarketing.models.Exchanges;
import android.widget.ArrayAdapter;
import com.zenradex.digitalmarketing.utils.InitQuizProgressRunnable;
import com.nineoldandroids.animation.ValueAnimator;
import android.widget.AdapterView;
import java.util.Arrays;
import com.zenradex.digitalmarketing.requests.ImageRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;
import com.zenradex.digitalmarketing.views.quiz.MultipleChoiceQuiz;
import static com.zenradex.digitalmarketing.views.quiz.ImageDragQuiz.extractDigits;

/**
 * Quiz screen for one lesson; CorrectAnswer shows the "correct" popup, records progress and moves
 * to the next quiz, lesson, module page or certificate.
 *
 * Activity that hosts the drag-and-drop quiz. Answer texts start in AnswerParentRelativeLayout
 * slots inside dragAnswersTextsFlowLayout and are dropped into PlaceParentRelativeLayout zones.
 * Each zone holds at most one DraggableTextView plus plain TextView hint children.
 *
 * Quiz question screen. Builds and wires up the reorder quiz: loading answer images, setting up
 * the draggable list, checking the answer order, and handling the unlock flow.
 */
@SuppressWarnings("deprecation")
public class QuizQuestionPageActivity extends BaseActivity {

    private enum CheckedStatus {
        CHECKED,
        UNCHECKED
    }

    private enum AnswersIsFullStatus {
        FULL,
        HALF_FULL
    }
    /**
     * Most recently created instance, set in onCreate. The static helpers cast it back to
     * QuizQuestionPageActivity to reach the drop-zone listeners, and makeBiggerSelectedImage and
     * the share dialog use it as their context.
     */
    public static Activity activity;

    /**
     * Context taken from AppManager.getContext in onCreate. getNavigationBarHeight and the handler
     * in simulateSelectedMultipleChoiceItemsClick read it.
     */
    public static Context context;

    /**
     * Static so that the static DraggableImageTouchListener can pass the quiz type to
     * DragDropManager. initQuiz replaces it with currentLesson.getQuiz(quizIndex) on every quiz
     * change.
     */
    private static Quiz currentQuiz;


    /**
     * Position of the shown quiz in currentLesson's quiz list. It indexes getQuiz, drives the
     * "n/total" counter and is compared with size - 1 to detect the last quiz. Because it is
     * static, it keeps its value across instances, which matters when an intent arrives without
     * extras.
     */
    private static int quizIndex; //in percentage

    /**
     * Gate read by the one-second timer task: while it is false the task neither counts seconds
     * nor checks the image time-out. The share, sign-in and result dialogs clear it, and their
     * dismiss handlers, onResume and initQuiz set it again.
     */
    private Boolean isTimerRunning;


    /**
     * Quiz count of the shortcut lesson, set only in shortcut runs. initQuiz derives lives from
     * it, and checkForShortcutUnlock divides the number of correct answers by it.
     */
    private int allQuizzes;
    /**
     * Points (3, 4 or 5) that checkForShortcutUnlock picks from the shortcut score;
     * ShortcutFinishPopUp hands them to InitQuizProgressRunnable.
     */
    private int finalPointForOneCompletedLesson;

    public Boolean isDeleting;
    /**
     * The check button. Each quiz builder sets its grading listener, and CorrectAnswer and
     * WrongAnswer relabel it and swap in a continue or try-again listener.
     */
    private CustomButtonRectangle checkButton;
    /**
     * Shows the attempt count of the current quiz's checkpoint. CorrectAnswer and WrongAnswer also
     * use it as the host view for their 500 ms postDelayed.
     */
    private TextView textViewAnswer;
    /**
     * Set by the progress thread of CorrectAnswer when the last quiz of a lesson is answered
     * right.
     */
    public boolean isFinished;
    private int checkedCount;
    /**
     * For the strike-out quiz (type 4), the number of wrong answers, counted while the rows are
     * built. initQuiz zeroes it first so that the count covers only the current quiz.
     */
    private int totalFalseAnswers;
    private CheckedStatus checkedStatus;
    private AnswersIsFullStatus answersIsFullStatus;
    protected ArrayList<RelativeLayout> multipleCheckItemParentsArray;
    private ArrayList<TextView> multipleChoiceItemTextsArray;
    protected ArrayList<Boolean> multipleChoiceCorrectAnswers;

    /**
     * Inflated wrong_layout of the last wrong result. initQuiz sets it to null, and onBackPressed
     * treats a non-null value (with correctLayout null) as the retry case.
     */
    private View wrongLayout;

    /**
     * Inflated correct_layout of the last right result. onBackPressed checks it first, so while it
     * is set, back moves on to the next quiz, lesson or page instead of retrying.
     */
    private View correctLayout;

    /**
     * True while a result popup is up. onBackPressed then behaves like the popup's continue or
     * retry, and CorrectAnswer and WrongAnswer gate the sound and the progress recording on it.
     * Continuing or retrying sets it false again.
     */
    private boolean correctWrongIsVisible;

    /**
     * X position of the last ACTION_DOWN on a strike-out row. On release it is compared with the
     * hidden marker's left edge to decide whether the deletion sound started by that press is
     * stopped.
     */
    public float downX;
    private static float translateX = 0.0F;

    /**
     * Full-screen popup built by showShortcutPopup. onBackPressed dismisses it when
     * shortcutFailedVisible is true.
     */
    private PopupWindow areYouSurePopupWindow;

    /**
     * True from a finished share post until the OK of its result dialog. The finish check in
     * onPause excludes this state.
     */
    private boolean isFbPosting;

    /**
     * Share of shortcut quizzes that may be answered wrong, set to 30 in onCreate for shortcut
     * runs. initQuiz turns it into lives with integer arithmetic: 10 quizzes give 30*10/100 = 3
     * lives, while 3 quizzes give 90/100 = 0.
     */
    protected int PERCENTAGE_FOR_DISABLING_UNLOCK;

    /**
     * Module index from the extras, read from "MODULE_INDEX" in shortcut runs and from "moduleId"
     * otherwise. It selects currentModule and is passed on in every navigation intent.
     */
    private int moduleIndex;
    /**
     * Lesson kind from the extras. With 0, moving on opens QuizVideoPageActivity; with 1, the next
     * quiz is built in place by initQuiz. onPause finishes only type 1 lessons.
     */
    private int lessonType;
    private int lesIndex;

    /**
     * Lesson progress position from the extras. calculateQuizIndex never returns less than it, so
     * quizzes up to it stay open in the progress strip.
     */
    private int lessonProgressIndex;

    /**
     * Whether the lesson was already finished when the quiz was built. Finishing a lesson bumps
     * the "CompletesCount" preference only when this is false, so replaying a finished lesson does
     * not count again.
     */
    private boolean ifLessonIsCompleted;

    /**
     * Lesson whose quizzes are shown. It comes from the course by moduleIndex and lesIndex, or
     * from AppManager's shortcut lesson in shortcut runs.
     */
    private Lesson currentLesson;

    /**
     * Module of the lesson, looked up only outside shortcut runs. It supplies the skip and hint
     * prices; shortcut runs hide the unlock and hint buttons that read them.
     */
    com.zenradex.digitalmarketing.models.Module currentModule;

    public Boolean correct;
    private Answer[] answersRandom;
    /**
     * Row views of the strike-out quiz in display order. disableViews disables them and drops
     * their touch listeners; enableViews only re-enables them.
     */
    private ArrayList<View> answerViewsArrayList;

    /**
     * The errorLayout dialog shared by the network, point and share messages.
     * quiz_popup_hide_click hides it.
     */
    private RelativeLayout relDialog;
    /**
     * Field of the single type-in quiz. disableViews disables it, and the unlock runnable writes
     * the right answer into it.
     */
    private EditText edText;

    protected static RelativeLayout mayorLayout;
    //the RelativeLayout from where user starts dragging
    private static RelativeLayout firstParent;
    /**
     * Container of the question rows that hold the drop places of the text- and image-drag
     * quizzes. The text quiz's check and unlock walk it row by row and place by place.
     */
    private static LinearLayout places_linear_layout;
    /**
     * Holds one AnswerParentRelativeLayout slot per draggable text. A text going back to its slot
     * is matched to it by equal custom tags ("TAG" plus its index).
     */
    protected static FlowLayout dragAnswersTextsFlowLayout;

    /**
     * Number of answers of the current quiz, set in initQuiz before the builders run.
     */
    int answersCount;

    private Runnable animRunnable;

    private boolean keyboardIsVisible;

    public static Bitmap[] loadedBitmapsArray;

    /**
     * Set once the answer images of an image quiz have arrived. While it is false and more than
     * ten seconds have passed, the timer task stops the request queue and, for the image quizzes,
     * shows the network error with a retry.
     */
    private boolean allImagesIsLoaded;

    /**
     * Number of answers flagged correct in the current quiz. More than one shows the
     * multiple-choice hint for types 1 and 5; exactly one puts the image-choice quiz in
     * single-choice mode. The value is also handed to MultipleChoiceQuiz.
     */
    protected int correctAnswersCount;
    private int countRightAnswers;

    /**
     * Shortcut tallies. CorrectAnswer counts right answers, which decide the pass share;
     * WrongAnswer counts wrong ones, which reduce lives. Rotation replays (fromOrientation) count
     * neither.
     */
    protected int correctlyAnsweredQuizzes;
    protected int incorrectlyAnsweredQuizzes;

    /**
     * Fields of the multiple type-in quiz, one per right answer, in the same order as that
     * builder's rightAnswers list.
     */
    private ArrayList<MultipleEditText> arrEditTexts;
    private ArrayList<RelativeLayout> multipleCheckFloatItemParentsArray;
    private ArrayList<RelativeLayout> multipleCheckFloatItemSubParentsArray;

    /**
     * Answer cells of the drag quizzes: text slots for type 6, grid cells for type 7. In the image
     * quiz, cell k receives the image of shuffled answer k.
     */
    protected ArrayList<AnswerParentRelativeLayout> mGridItemParentArray;

    private ArrayList<AnswerParentRelativeLayout> multipleCheckItemSubParentsArray;
    /**
     * Tags and ids of places and cells, appended to as the drag quizzes build them.
     */
    protected ArrayList<String> mPlaceItemParentTagArray= new ArrayList<String>();
    protected ArrayList<Integer> mGridItemParentIDArray= new ArrayList<Integer>();
    protected ArrayList<Integer> mPlaceItemParentIDArray= new ArrayList<Integer>();

    private KeyboardLinearLayout buttonsSubLayout;

    private ArrayList<TextView> multipleTypeInPostfixArray;
    private ArrayList<TextView> multipleTypeInPrefixArray;

    /**
     * Row view of the image-drag question. The field ends up holding the last row with places that
     * the first image response built; the unlock button and the rotation padding use it.
     */
    protected LinearLayout layHorizontal;
    /**
     * Row of the single type-in quiz. onBackPressed resets its background when it hides the
     * keyboard.
     */
    protected KeyboardLinearLayout layHorizontal1;

    /**
     * Set on the first move of a result popup and not cleared in the shown code. From then on,
     * every release clamps the popup inside the screen.
     */
    private boolean isAnswerLayoutMove = false;

    /**
     * Prefix and postfix views of the single type-in quiz, disabled by disableViews.
     */
    private TextView twPrefix = null;
    private TextView twPostfix = null;
    private TextView twPrefix1 = null;
    private TextView twPostfix1 = null;


    /**
     * The make_image_bigger_rl overlay. CorrectAnswer and WrongAnswer make it visible and add
     * their popup to it, and removeBigImage takes the enlarged image out of it.
     */
    static RelativeLayout subGeneralLayout;

    /**
     * Root quizPageLayout. The drag quizzes register it as a drop zone, the static out-of-window
     * helpers pass it as the zone, firstEmptyPlace searches from it, and getDraggableImagesMargins
     * sums offsets up to it.
     */
    private static RelativeLayout generalLayout;
    /**
     * Hint button. Its listener buys the hint, or asks to sign in when the user is not logged in;
     * it is cleared once the hint is bought.
     */
    private RelativeLayout buttonHint;
    protected RelativeLayout buttonForum;
    /**
     * Text under the question that shows the quiz tip, a type hint or a bought hint.
     */
    public TextView questionHintTextView;
    protected LinearLayout questionLinearLayout;

    /**
     * Unlock confirmation popup. It is shown after initPoint(0) fills its text, and shortcut runs
     * reuse it for the leave confirmation on back.
     */
    static RelativeLayout unlockPopup;
    /**
     * Unlock button. Each quiz builder sets its own listener; initQuiz replaces that listener with
     * the sign-in prompt when the user is not logged in.
     */
    RelativeLayout btnUnlock;
    /**
     * Share popup shown by btn_ask; onConfigurationChanged pads it for the new orientation while
     * it is visible.
     */
    private static RelativeLayout facebookSharePopup;
    /**
     * Hint purchase popup, shown by buyHint through offerForPoints.
     */
    private static RelativeLayout hintPopup;
    /**
     * Inner view of the current correct popup. onConfigurationChanged rebuilds that popup while
     * this is non-null, and continuing sets it to null.
     */
    private RelativeLayout correctRelativeLayout;
    /**
     * Inner view of the current wrong popup; onConfigurationChanged rebuilds that popup while this
     * is non-null.
     */
    private RelativeLayout wrongRelativeLayout;

    protected LinearLayout scrollBarItemsLayout;

    /**
     * Enlarged copy of the tapped answer image; null when no enlarged image exists.
     */
    static ImageView bigImageView;

    private Boolean[] typeInCorrects;
    private boolean isContain;
    protected int currentLessonType;

    /*MAIN ACTIVITY FIELDS*/
    protected int currentQuizType;

    //quiz answers
    protected ArrayList<Answer> answersRandomDragQuiz; // all the info about current quiz
    /**
     * Image under the finger, set on ACTION_DOWN by DraggableImageTouchListener. dropZoneListener1
     * moves this view between cells and places.
     */
    private static ScaledImageView selectedImage;
    /**
     * Text under the finger, set on ACTION_DOWN by DraggableTextTouchListener. dropZoneListener2
     * and jumpSelectedText move it.
     */
    private static DraggableTextView selectedText;
    /**
     * String handed to DragDropManager.startDragging: the pressed text, or an empty string for
     * images.
     */
    private static String selectedStringText;
    /**
     * Image views of the image-choice grid, collected once each by getView so that disableViews
     * can disable them.
     */
    private ArrayList<ScaledImageView> imagesList;

    /**
     * Root of the inflated correct popup. It has to be detached from its inflated parent before
     * subGeneralLayout can add it.
     */
    private RelativeLayout correctPopupRelativeLayout;
    private RelativeLayout wrongPopupRelativeLayout;

    private TextView textView;

    /**
     * Cover view that disableViews makes visible once an answer is judged.
     */
    private View disableViews;
    protected TextView textViewError;

    int animCount;
    /**
     * Shortcut pass share in percent, computed by checkForShortcutUnlock.
     */
    protected double thePercentageOfCorrectAnswers;
    protected double thePercentageOfWrongAnswers;

    //ANIMATION DRAWBLE TO LOADING ANSWERS
    AnimationDrawable animationLoading;

    /**
     * Wrong answers a shortcut run can still afford. At zero or below, the next step shows the
     * failed popup instead of another quiz.
     */
    private int lives;

    //DRAGGABLE ANSWERSs ADAPTER
    private ReorderListAdapter adapter;
    /**
     * Input method service. onBackPressed uses it to hide a shown keyboard in the type-in quizzes.
     */
    private InputMethodManager imm;
    protected View disableAnswers;
    //DRAGGABLE ANSWERS LISTVIEW
    private DraggableListView lv;
    /**
     * True when onConfigurationChanged reruns CorrectAnswer or WrongAnswer to rebuild the popup.
     * Counting and progress recording are skipped then, so a rotation does not score an answer
     * twice. initQuiz resets it.
     */
    private boolean fromOrientation;
    /**
     * Grid of the image-choice quiz (type 5). The timer's time-out clears its adapter, and
     * rotation changes its padding.
     */
    private ExpandableHeightGridView imageChoiceAnswersGridView;
    /**
     * Highest quiz index that calculateQuizIndex has returned, kept between calls.
     */
    private int quizIndexForScrollNavigate;

    /**
     * Preferences from PrefUtils. "SOUND_IS_ON", "isFirstTutorial" and "CompletesCount" are read
     * through it and written through sPrefEditor.
     */
    SharedPreferences sPref;
    private SharedPreferences.Editor sPrefEditor;

    protected boolean shortcutFailedVisible;

    /**
     * Sound pool with up to five streams on the notification stream. onCreate loads the right,
     * wrong and delete sounds, and onDestroy releases the pool.
     */
    SoundPool soundPool;
    private int soundIdCorrect;
    private int soundIdWrong;
    int soundIdDelete;
    private ArrayList<ImageView> emptyImagesList;
    /**
     * Volley queue of the current quiz. initQuiz stops the old queue before creating a new one,
     * the timer stops it on time-out, and onDestroy stops it.
     */
    private RequestQueue mRequestQueue;

    /**
     * Timer that drives the seconds counter. onCreate creates one so that onDestroy can always
     * cancel it; initQuiz replaces it; CorrectAnswer, WrongAnswer and quiz switching cancel it.
     */
    public Timer timer1;

    /**
     * OK button of errorLayout. Every dialog user sets its text and listener, so the last caller
     * decides what OK does.
     */
    CustomButtonFlat errorDialogOK;
    /**
     * Seconds since the quiz was built, counted by the timer task. onSaveInstanceState saves it as
     * "timer", and checkpoints subtract it from the quiz's time.
     */
    private int time;

    private Timer typeTimer;
    /**
     * Default display; onCreate reads its metrics.
     */
    protected android.view.Display display;
    /**
     * Screen size normalised to portrait. In landscape, onCreate swaps the metrics so that
     * displayWidth is always the short side. It is static and therefore shared with the static
     * helpers.
     */
    protected static int displayWidth;

    protected static int displayHeight;
    /**
     * Pixel size from dynamic_texts_size_integer for texts built in code: the type-in rows and the
     * text-drag segments.
     */
    private float textSizeForDynamicTexts;

    /**
     * Grid holding the image-drag cells. dropZoneListener1 finds an image's home cell among its
     * children by custom tag.
     */
    protected static ExpandableHeightGridView imageDragAnswersGridView;
    /**
     * One map per strike-out row, in display order: "correct" comes from the answer and
     * "isDeleted" is toggled by the swipe. Each row's tag is its index in this list.
     */
    ArrayList<HashMap<String, Boolean>> listInfo;

    /**
     * True when the screen runs a shortcut test over AppManager's shortcut lesson. No progress is
     * recorded, lives limit wrong answers, and the pass share ends the run.
     */
    protected boolean isShortcut;
    protected static LinearLayout dragAnswersTextsLinearLayout;

    /**
     * Lower limit for dragging a result popup. It is computed during ACTION_MOVE and reused on
     * ACTION_UP to clamp, so a release without a prior move uses the last computed value.
     */
    private int distance;
    private Timer multipleTypeTimer;

    /**
     * Horizontal offset of the quiz progress strip. It comes from the extras, is restored after
     * rotation and by initScrollPosition, is computed to centre the current quiz, and is saved
     * before jumping to another quiz.
     */
    private int scrollPosition;

    protected ArrayList<AnswerParentRelativeLayout> mImageChoiceGridItemParentArray;
    private TextView textViewPoint;
    protected DrawerLayout mDrawerLayout;
    private HorizontalScrollView progressBarScroll;

    /**
     * Share helper; btn_ask calls authenticate and then postImage, each with a callback.
     */
    private FB fb;
    protected TimerTask timerTask;

    //LOADING ANSWERS LAYOUT
    LinearLayout loadingLayout;

    public boolean isDelQuiz = false;

    public boolean isRadioQuizAnswered = false;

    /**
     * Counts the drop places the drag quizzes create; each builder zeroes it first.
     */
    public int z;

    /**
     * Drop handling of the image-drag quiz (type 7). A place holds at most one image. Dropping
     * onto a filled place swaps: from a grid cell, the displaced image goes back to its home cell;
     * from another place, it moves into that source place. A drop anywhere else sends the image
     * back to the grid cell whose custom tag equals the image's.
     */
    DragDropManager.DropZoneListener dropZoneListener1 = new DragDropManager.DropZoneListener() {

        @Override
        public void OnDragZoneLeft(View zone, Object item) {
            if (zone instanceof PlaceParentRelativeLayout) {
                if (AppManager.isIsMoving() == true) {

                }
            }
        }

        @Override
        public void OnDragZoneEntered(View zone, Object item) {
            if (zone instanceof PlaceParentRelativeLayout) {
                if (AppManager.isIsMoving() == true) {
                }
            }
        }

        @Override
        public void OnOutWindow(View zone, Object item) {
            // Called when the drag leaves the window. The place that still holds selectedImage
            // gets its default background back.
            if (selectedImage.getParent() instanceof PlaceParentRelativeLayout) {
                selectedImage.setBackgroundResource(R.drawable.parents_defoult_bg);
            }
        }

        // firstParent, set on ACTION_DOWN, tells whether the image came from a grid cell or from a
        // place; zone is where it was released.
        @Override
        public void OnDropped(View zone, Object item) {

            // Drops are ignored unless AppManager reports a drag in progress.
            if (AppManager.isIsMoving() == true) {

                if (zone instanceof PlaceParentRelativeLayout) {

                    if (firstParent instanceof AnswerParentRelativeLayout) {

                        // The image already in the target place, if any. It has to be relocated so
                        // the place keeps a single image.
                        ScaledImageView displaced = null;

                        // Pulls any image out of the target place; isContain records that the
                        // place was full.
                        for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++){
                            if(((PlaceParentRelativeLayout)zone).getChildAt(i) instanceof ScaledImageView){
                                displaced = (ScaledImageView) ((PlaceParentRelativeLayout)zone).getChildAt(i);
                                ((PlaceParentRelativeLayout)zone).removeView(displaced);
                                isContain = true;
                            }
                        }

                        // isContain is a field, not a local, so it must be reset to false on every
                        // path that sets it. Otherwise the next drop would take the swap branch
                        // with displaced still null.
                        if (isContain) {
                            // Clears the image views from the source grid cell so the dragged
                            // image is not left there too.
                            for (int j = 0; j < firstParent.getChildCount(); j++){

                                if(firstParent.getChildAt(j) instanceof ScaledImageView){
                                    ScaledImageView v = (ScaledImageView) firstParent.getChildAt(j);
                                    firstParent.removeView(v);
                                }

                            }
                            // The displaced image goes home, to the grid cell whose custom tag
                            // matches it. Cell and image share "TAG" plus the answer index.
                            for (int r = 0; r < imageDragAnswersGridView.getChildCount(); r++) {

                                AnswerParentRelativeLayout checkAnswer = (AnswerParentRelativeLayout) imageDragAnswersGridView.getChildAt(r);
                                if (checkAnswer.getCustomTag().equals(displaced.getCustomTag())) {

                                    checkAnswer.addView(displaced);
                                    displaced.setVisibility(View.VISIBLE);
                                }

                            }

                            // Detaches the dragged image before adding it to the place, since a
                            // view can have only one parent.
                            if (selectedImage.getParent() != null)
                                ((PlaceParentRelativeLayout) selectedImage.getParent()).removeView(selectedImage);
                            ((PlaceParentRelativeLayout) zone).addView(selectedImage);
                            zone.setBackgroundResource(R.drawable.image_arrange_list_item_bg);
                            isContain = false;
                        } else {
                            // Empty target place: the image views in the source cell are removed,
                            // and the dragged image is added to the place.
                            for (int j = 0; j < firstParent.getChildCount(); j++) {
                                if (firstParent.getChildAt(j) instanceof ScaledImageView) {
                                    ScaledImageView v = (ScaledImageView) firstParent.getChildAt(j);
                                    firstParent.removeView(v);
                                    ((PlaceParentRelativeLayout) zone).addView(selectedImage);
                                    zone.setBackgroundResource(R.drawable.image_arrange_list_item_bg);
                                }
                            }
                        }
                    } else if (firstParent instanceof PlaceParentRelativeLayout) {

                        // Place-to-place move. The same single-image rule applies, but a displaced
                        // image goes into the source place instead of a grid cell.
                        ScaledImageView displaced = null;

                        for (int i = 0; i < ((PlaceParentRelativeLayout) zone).getChildCount(); i++) {
                            if (((PlaceParentRelativeLayout) zone).getChildAt(i) instanceof ScaledImageView) {
                                displaced = (ScaledImageView) ((PlaceParentRelativeLayout) zone).getChildAt(i);
                                ((PlaceParentRelativeLayout) zone).removeView(displaced);
                                isContain = true;
                            }
                        }

                        // Full target: the target's image views are removed and the source place
                        // is cleared before the displaced image is put into it.
                        if (isContain) {
                            for (int r = 0; r < ((PlaceParentRelativeLayout) zone).getChildCount(); r++) {

                                if (((PlaceParentRelativeLayout) zone).getChildAt(r) instanceof ScaledImageView) {
                                    ScaledImageView v = (ScaledImageView) ((PlaceParentRelativeLayout) zone).getChildAt(r);
                                    ((PlaceParentRelativeLayout) zone).removeView(v);

                                }
                            }


                            for (int j = 0; j < firstParent.getChildCount(); j++){

                                if(firstParent.getChildAt(j) instanceof ScaledImageView){
                                    ScaledImageView v = (ScaledImageView) firstParent.getChildAt(j);
                                    firstParent.removeView(v);
                                }

                            }


                            // Swap between two place cells. The displaced image moves into the cell
                            // the dragged image came from.
                            firstParent.addView(displaced);
                            // The displaced image is made visible in its new place.
                            displaced.setVisibility(View.VISIBLE);

                            // Detaches selectedImage from its previous parent before it is added
                            // to the target.
                            if (selectedImage.getParent() != null)
                                ((AnswerParentRelativeLayout) selectedImage.getParent()).removeView(selectedImage);
                            ((PlaceParentRelativeLayout) zone).addView(selectedImage);
                            zone.setBackgroundResource(R.drawable.image_arrange_list_item_bg);
                            selectedImage.setVisibility(View.VISIBLE);
                            isContain = false;
                        } else {
                            // Empty target: any image views in it are removed and the dragged
                            // image moves in.
                            for (int j = 0; j < ((PlaceParentRelativeLayout) zone).getChildCount(); j++) {
                                if (((PlaceParentRelativeLayout) zone).getChildAt(j) instanceof ScaledImageView) {
                                    ScaledImageView v = (ScaledImageView) ((PlaceParentRelativeLayout) zone).getChildAt(j);
                                    ((PlaceParentRelativeLayout) zone).removeView(v);
                                }
                            }

                            // Detaches selectedImage before adding it, since addView needs a view
                            // without a parent.
                            if (selectedImage.getParent() != null)
                                ((AnswerParentRelativeLayout) selectedImage.getParent()).removeView(selectedImage);
                            ((PlaceParentRelativeLayout) zone).addView(selectedImage);
                            zone.setBackgroundResource(R.drawable.image_arrange_list_item_bg);
                            selectedImage.setVisibility(View.VISIBLE);

                        }

                    }
                } else {
                    // Released outside any place: searches the grid for the cell with the image's
                    // tag and puts the image back there.
                    for (int r = 0; r < imageDragAnswersGridView.getChildCount(); r++) {

                        AnswerParentRelativeLayout checkAnswer = (AnswerParentRelativeLayout) imageDragAnswersGridView.getChildAt(r);
                        // Cells without a tag are skipped; they get their tag only when their
                        // image arrives.
                        if (checkAnswer.getCustomTag()!=null && (checkAnswer.getCustomTag().equals(selectedImage.getCustomTag()))) {

                            for (int j = 0; j < (checkAnswer != null ? checkAnswer.getChildCount() : 0) ; j++){

                                if(checkAnswer.getChildAt(j) instanceof ScaledImageView)
                                  checkAnswer.removeView(checkAnswer.getChildAt(j));

                            }

                            // The image may currently sit in a grid cell or in a place; it is
                            // detached from whichever holds it before being re-added.
                            if (selectedImage.getParent() != null) {

                                if (selectedImage.getParent() instanceof AnswerParentRelativeLayout) {

                                    ((AnswerParentRelativeLayout) selectedImage.getParent()).removeView(selectedImage);

                                }else{

                                    ((PlaceParentRelativeLayout) selectedImage.getParent()).removeView(selectedImage);

                                }

                            }
                            // Re-added and visible in its home cell.
                            checkAnswer.addView(selectedImage);
                            selectedImage.setVisibility(View.VISIBLE);
                        }

                    }
                }

            }

        }
    };
    /**
     * Drop handling of the text-drag quiz (type 6). A drop onto a filled place sends the displaced
     * text to its answer slot when the dragged text came from a slot, or into the source place
     * when it came from another place. A release outside any place returns the text to the slot
     * with the same custom tag and shows the hints of the place it left.
     */
    DragDropManager.DropZoneListener dropZoneListener2 = new DragDropManager.DropZoneListener() {
        // Entering an empty place highlights it; a place that already holds a text keeps its look.
        @Override
        public void OnDragZoneEntered(View zone, Object item) {
        if(zone instanceof PlaceParentRelativeLayout){
            boolean isContain = false;
            // check if target zone contain any DraggableTextView or not. (it contains one draggable textView or none of it )
            for(int i=0;i<((PlaceParentRelativeLayout) zone).getChildCount();i++){
                if(((PlaceParentRelativeLayout) zone).getChildAt(i)instanceof DraggableTextView){
                    isContain = true;
                }
            }
            // The loop body runs once per child, so an empty place holding its single hint gets
            // the active background once.
            if(!isContain) {
                // highlight the empty zone
                for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                    ((PlaceParentRelativeLayout)zone).setGravity(RelativeLayout.CENTER_HORIZONTAL);
                    zone.setBackgroundResource(R.drawable.drag_text_active_bg);
                }
            }
        }
        }
        // Leaving a place: a text in it is shown again, an empty place gets the passive background
        // back, and the hint children are reset to transparent, single-line hint text.
        @Override
        public void OnDragZoneLeft(View zone, Object item) {
            if(zone instanceof PlaceParentRelativeLayout){
                boolean isContain = false;
                // check if target zone contain any DraggableTextView or not. (it contains one draggable textView or none of it )
                for(int i=0;i<((PlaceParentRelativeLayout) zone).getChildCount();i++){
                    if(((PlaceParentRelativeLayout)zone).getChildAt(i)instanceof DraggableTextView){
                        DraggableTextView dragTextView1 = ((DraggableTextView)((PlaceParentRelativeLayout)zone).getChildAt(i));
                        dragTextView1.setVisibility(View.VISIBLE);
                        isContain = true;
                    }
                }
                if(!isContain) {
                    // set bg drawable for zone that not contain any child
                    for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                        zone.setBackgroundResource(R.drawable.drag_text_passive_bg);
                        ((PlaceParentRelativeLayout)zone).setGravity(RelativeLayout.CENTER_HORIZONTAL);
                    }
                }
                // show textview in target zone
                for(int i=0;i<((PlaceParentRelativeLayout)zone).getChildCount();i++) {
                    // Only hint children are reset; the placed text is left alone.
                    if(!(((PlaceParentRelativeLayout)zone).getChildAt(i)instanceof DraggableTextView)) {
                        if ((((PlaceParentRelativeLayout)zone).getChildAt(i)) instanceof TextView) {
                            ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setText(getResources().getString(R.string.draggable_hint_text));
                            ((PlaceParentRelativeLayout)zone).getChildAt(i).setVisibility(View.VISIBLE);
                            ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextColor(Color.TRANSPARENT);
                            ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.draggable_texts_size));
                            ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setMaxLines(1);
                            ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setSingleLine(true);
                        }
                    }
                }
            }
        }
        // Places a dropped text. The source (firstParent) and the target decide between moving,
        // swapping and returning. Every path gives the placed text draggable_texts_color before
        // adding it.
        @Override
        public void OnDropped(View zone, Object item)
        {
            // The text already in the target place, which has to go elsewhere.
            DraggableTextView displaced = null;
            // check if target zone is a placement zone or not
            if(zone instanceof PlaceParentRelativeLayout) {
                // dragged out of an answer zone
                if(firstParent instanceof AnswerParentRelativeLayout) {
                    // check if target zone contain any DraggableTextView or not. (it contains one draggable textView or none of it )
                    for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                        // Empties the target place and records in isContain that it was full.
                        if (((PlaceParentRelativeLayout) zone).getChildAt(i) instanceof DraggableTextView) {
                            displaced = ((DraggableTextView)((PlaceParentRelativeLayout) zone).getChildAt(i));
                            ((PlaceParentRelativeLayout) zone).removeView(displaced);
                            isContain = true;
                        }
                    }
                    // Swap when the text came from an answer slot: the source slot is cleared and
                    // the displaced text returns to its own slot.
                    if (isContain) {
                        // remove DraggableTextView from source zone
                        for (int i = 0; i < firstParent.getChildCount(); i++) {
                            if (firstParent.getChildAt(i) instanceof DraggableTextView) {
                                DraggableTextView dragTextView = (DraggableTextView) firstParent.getChildAt(i);
                                firstParent.removeView(dragTextView);
                            }
                        }
                        // return the replaced text to its answer slot
                        for (int x = 0; x < dragAnswersTextsFlowLayout.getChildCount(); x++) {
                            // Slots are matched by custom tag, so the displaced text lands in the
                            // slot it started from.
                            AnswerParentRelativeLayout checkAnswer = (AnswerParentRelativeLayout) dragAnswersTextsFlowLayout.getChildAt(x);
                            if (checkAnswer.getCustomTag().equals(displaced.getCustomTag())) {
                                displaced.setTextColor(getResources().getColor(R.color.draggable_texts_color));
                                checkAnswer.addView(displaced);
                                displaced.setVisibility(View.VISIBLE);
                            }
                        }
                        // detach selected text from its current parent
                        if (selectedText.getParent() != null) {
                            ((PlaceParentRelativeLayout) selectedText.getParent()).removeView(selectedText);
                        }
                        // set bg drawable for target zone
                        zone.setBackgroundResource(R.drawable.drag_text_active_bg);
                        // show hint for target zone
                        for (int i = 0; i < ((PlaceParentRelativeLayout) zone).getChildCount(); i++) {
                            if (!(((PlaceParentRelativeLayout)zone).getChildAt(i) instanceof DraggableTextView)) {
                                if ((((PlaceParentRelativeLayout)zone).getChildAt(i)) instanceof TextView) {
                                    ((TextView) ((PlaceParentRelativeLayout)zone).getChildAt(i)).setText(getResources().getString(R.string.draggable_empty_hint_text));
                                    ((PlaceParentRelativeLayout)zone).getChildAt(i).setVisibility(View.VISIBLE);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextColor(Color.TRANSPARENT);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.draggable_texts_size));
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setMaxLines(1);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setSingleLine(true);
                                    }
                            }
                        }
                        // The placed text gets the standard colour before it joins the place.
                        selectedText.setTextColor(getResources().getColor(R.color.draggable_texts_color));
                        ((PlaceParentRelativeLayout) zone).addView(selectedText);
                        isContain = false;
                    } else {
                        // target zone not contain any DraggabeleTextView
                        for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                            // Empty target: the hint views are hidden first; the loop below shows
                            // them again as transparent text.
                            if (((PlaceParentRelativeLayout)zone).getChildAt(i) instanceof TextView) {
                                ((PlaceParentRelativeLayout) zone).getChildAt(i).setVisibility(View.INVISIBLE);
                            }
                        }
                        // The source slot keeps only its hint text.
                        for (int i = 0; i < firstParent.getChildCount(); i++) {
                            if (firstParent.getChildAt(i) instanceof DraggableTextView) {
                                DraggableTextView dragTextView = (DraggableTextView) firstParent.getChildAt(i);
                                firstParent.removeView(dragTextView);
                            }
                        }
                            // The hint texts stay visible but transparent, so they still take
                            // their measured size in the place while showing nothing.
                            zone.setBackgroundResource(R.drawable.drag_text_active_bg);
                            selectedText.setTextColor(getResources().getColor(R.color.draggable_texts_color));
                            // Only non-draggable TextView children are treated as hints.
                            for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                                if (!(((PlaceParentRelativeLayout)zone).getChildAt(i) instanceof DraggableTextView)) {
                                    if ((((PlaceParentRelativeLayout)zone).getChildAt(i)) instanceof TextView) {
                                        ((TextView) ((PlaceParentRelativeLayout)zone).getChildAt(i)).setText(getResources().getString(R.string.draggable_empty_hint_text));
                                        ((PlaceParentRelativeLayout)zone).getChildAt(i).setVisibility(View.VISIBLE);
                                        ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextColor(Color.TRANSPARENT);
                                        ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.draggable_texts_size));
                                        ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setMaxLines(1);
                                        ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setSingleLine(true);
                                    }
                                }
                            }
                            ((PlaceParentRelativeLayout) zone).addView(selectedText);
                        }
                } else if(firstParent instanceof PlaceParentRelativeLayout) {
                    // check if target zone contain any DraggableTextView or not. (it contains one draggable textView or none of it )
                    for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                        if (((PlaceParentRelativeLayout) zone).getChildAt(i) instanceof DraggableTextView) {
                            displaced = (DraggableTextView)((PlaceParentRelativeLayout)zone).getChildAt(i);
                            ((PlaceParentRelativeLayout) zone).removeView(displaced);
                            isContain = true;
                        }
                    }
                    // Swap between two places: the displaced text moves into the source place,
                    // whose hint texts are hidden under it.
                    if (isContain) {
                        // remove DraggableTextView from target zone
                        for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                            if (((PlaceParentRelativeLayout) zone).getChildAt(i) instanceof DraggableTextView) {
                                DraggableTextView dragTextView = (DraggableTextView) ((PlaceParentRelativeLayout) zone).getChildAt(i);
                                ((PlaceParentRelativeLayout) zone).removeView(dragTextView);
                            }
                        }
                        // clear source zone and hide its hint text
                        for (int i = 0; i < firstParent.getChildCount(); i++) {
                            // Removes the dragged text from its source zone and hides that zone's
                            // hints, making room for displaced.
                            if (firstParent.getChildAt(i) instanceof DraggableTextView) {
                                DraggableTextView dragTextView = (DraggableTextView) firstParent.getChildAt(i);
                                firstParent.removeView(dragTextView);
                            } else if (firstParent.getChildAt(i) instanceof TextView) {
                                firstParent.getChildAt(i).setVisibility(View.INVISIBLE);
                            }
                        }
                        // show DraggabeTextView in source zone
                        firstParent.addView(displaced);
                        // The source place is filled again, so it gets the active background.
                        firstParent.setBackgroundResource(R.drawable.drag_text_active_bg);
                        displaced.setVisibility(View.VISIBLE);
                        // detach selected text from its current parent
                        if (selectedText.getParent() != null) {
                            ((AnswerParentRelativeLayout) selectedText.getParent()).removeView(selectedText);
                        }
                        // set bg drawable for target zone
                        zone.setBackgroundResource(R.drawable.drag_text_active_bg);
                        // show hint for target zone
                        for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                            if (!(((PlaceParentRelativeLayout)zone).getChildAt(i) instanceof DraggableTextView)) {
                                if ((((PlaceParentRelativeLayout)zone).getChildAt(i)) instanceof TextView) {
                                    ((TextView) ((PlaceParentRelativeLayout)zone).getChildAt(i)).setText(getResources().getString(R.string.draggable_empty_hint_text));
                                    ((PlaceParentRelativeLayout)zone).getChildAt(i).setVisibility(View.VISIBLE);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextColor(Color.TRANSPARENT);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.draggable_texts_size));
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setMaxLines(1);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setSingleLine(true);
                                    }
                            }
                        }
                        // The dragged text takes the target place with the standard colour.
                        selectedText.setTextColor(getResources().getColor(R.color.draggable_texts_color));
                        ((PlaceParentRelativeLayout) zone).addView(selectedText);
                        selectedText.setVisibility(View.VISIBLE);
                        isContain = false;
                    } else {
                        // hide start text from target zone
                        for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                            // Drop from a place onto an empty place: the target's hints are hidden
                            // first and then reset as transparent hints.
                            if (((PlaceParentRelativeLayout)zone).getChildAt(i) instanceof TextView) {
                                ((PlaceParentRelativeLayout) zone).getChildAt(i).setVisibility(View.INVISIBLE);
                            }
                        }
                        // remove DraggableTextView from target zone
                        for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                            // Removes any text still held by the target before the dragged one is
                            // added.
                            if (((PlaceParentRelativeLayout)zone).getChildAt(i) instanceof DraggableTextView) {
                                DraggableTextView dragTextView = (DraggableTextView) ((PlaceParentRelativeLayout) zone).getChildAt(i);
                                ((PlaceParentRelativeLayout) zone).removeView(dragTextView);
                            }
                        }
                        // detach selected text from its current parent if it has one
                        if (selectedText.getParent() != null) {
                            ((AnswerParentRelativeLayout) selectedText.getParent()).removeView(selectedText);
                        }
                        // set bg drawable for target zone
                        zone.setBackgroundResource(R.drawable.drag_text_active_bg);
                        // show hint for target zone
                        for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++) {
                            if (!(((PlaceParentRelativeLayout)zone).getChildAt(i) instanceof DraggableTextView)) {
                                if ((((PlaceParentRelativeLayout)zone).getChildAt(i)) instanceof TextView) {
                                    ((TextView) ((PlaceParentRelativeLayout)zone).getChildAt(i)).setText(getResources().getString(R.string.draggable_empty_hint_text));
                                    ((PlaceParentRelativeLayout)zone).getChildAt(i).setVisibility(View.VISIBLE);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextColor(Color.TRANSPARENT);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.draggable_texts_size));
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setMaxLines(1);
                                    ((TextView)((PlaceParentRelativeLayout)zone).getChildAt(i)).setSingleLine(true);
                                    }
                            }
                        }
                        // Final step of the move: the text joins the target place, visible and in
                        // the standard colour.
                        selectedText.setTextColor(getResources().getColor(R.color.draggable_texts_color));
                        ((PlaceParentRelativeLayout) zone).addView(selectedText);
                        selectedText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // target zone is not a placement zone: return selected text to its answer slot
                for (int i = 0; i < dragAnswersTextsFlowLayout.getChildCount(); i++) {
                    // Release outside any place: finds the home slot by custom tag.
                    AnswerParentRelativeLayout checkAnswer = (AnswerParentRelativeLayout) dragAnswersTextsFlowLayout.getChildAt(i);
                    // A slot without a tag is skipped.
                    if (checkAnswer.getCustomTag()!=null && checkAnswer.getCustomTag().equals(selectedText.getCustomTag())) {
                        for (int j = 0; j < ((checkAnswer != null) ? checkAnswer.getChildCount() : 0); j++) {
                            if (checkAnswer.getChildAt(j) instanceof DraggableTextView) {
                                checkAnswer.removeView(checkAnswer.getChildAt(j));
                            }
                        }
                        // Detaches the text from a slot or a place; leaving a place makes its hint
                        // texts visible again.
                        if (selectedText.getParent() != null) {
                            if (selectedText.getParent() instanceof AnswerParentRelativeLayout ) {
                                ((AnswerParentRelativeLayout) selectedText.getParent()).removeView(selectedText);
                            }else if (selectedText.getParent() instanceof PlaceParentRelativeLayout) {
                                PlaceParentRelativeLayout par=(PlaceParentRelativeLayout)selectedText.getParent();
                                ((PlaceParentRelativeLayout) selectedText.getParent()).removeView(selectedText);
                                for(int k=0;k<par.getChildCount();k++ ){
                                if (par.getChildAt(k) instanceof TextView) {
                                    par.getChildAt(k).setVisibility(View.VISIBLE);
                                }}
                            }
                        }
                        // Back in its slot with the standard colour.
                        selectedText.setTextColor(getResources().getColor(R.color.draggable_texts_color));
                        checkAnswer.addView(selectedText);
                        selectedText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

        @Override
        public void OnOutWindow(View zone, Object item) {
        }
    };
    // Restores the progress bar scroll position when the rotation setting changes
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        // Finds the progress strip again and restores scrollPosition after the next layout pass.
        // onConfigurationChanged calls onChange directly.
        @Override
        public void onChange(boolean selfChange) {
            // Looked up again because initQuiz's setContentView may have replaced the strip view.
            progressBarScroll = (HorizontalScrollView) findViewById(R.id.my_scrollView);
            progressBarScroll.post(new Runnable() {
                @Override
                public void run() {
                    progressBarScroll.scrollTo(scrollPosition, 0);
                }
            });
        }
    };

    /**
     * Handler whose pending animRunnable callbacks are removed by initQuiz, CorrectAnswer and
     * WrongAnswer.
     */
    private Handler animHandler = new Handler();
    AnimationDrawable animation = null;

    /**
     * Sets the statics, reads the screen size and extras, prepares the sounds and, for shortcut
     * runs, the lesson and counters, then builds the first quiz. The order matters: initQuiz reads
     * isShortcut, allQuizzes and PERCENTAGE_FOR_DISABLING_UNLOCK, which are set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The statics are set first so that listeners created later in initQuiz can use them.
        context = AppManager.getContext();
        activity = this;
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Preferences and editor from PrefUtils; initQuiz fetches them again for each quiz.
        sPref = PrefUtils.prefs();
        sPrefEditor = PrefUtils.editor();


        // Binds AppManager's menu and info bar to this activity. CorrectAnswer, WrongAnswer and
        // quiz switches bind them again after rebuilding the screen.
        AppManager.initMenu(this);
        AppManager.setInfoBarMenuListener(this);


        // Keyboard service, needed by onBackPressed for the type-in quizzes.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);

        // Normalises to portrait. On a 1920x1080 landscape screen, displayHeight becomes 1920 and
        // displayWidth 1080, the same values a portrait start gives.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            displayHeight = displaymetrics.widthPixels;
            displayWidth = displaymetrics.heightPixels;
        } else {
            displayHeight = displaymetrics.heightPixels;
            displayWidth = displaymetrics.widthPixels;
        }

        // Share helper bound to this activity.
        fb = new FB(this);

        // Without extras, every index keeps its current value: zero for the instance fields, but
        // quizIndex is static and keeps what an earlier instance left.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isShortcut = extras.getBoolean("IS_SHORTCUT");
            quizIndex = extras.getInt("quizId");
            lesIndex = extras.getInt("lessonId");
            lessonType = extras.getInt("lessonType");
            lessonProgressIndex = extras.getInt("lessonProgressIndex");
            scrollPosition = extras.getInt("scrollPosition");

            // Shortcut runs pass the module under "MODULE_INDEX", other runs under "moduleId".
            if (isShortcut) moduleIndex = extras.getInt("MODULE_INDEX");
            else moduleIndex = extras.getInt("moduleId");
        }

        // Created here so that onDestroy can cancel it even if initQuiz fails before creating its
        // own.
        timer1 = new Timer();
        // Five simultaneous streams on the notification stream, default quality.
        soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
        // A failing asset ends the loads at that point, leaving that sound id and the ones after
        // it at zero.
        try {
            soundIdCorrect = soundPool.load(getAssets().openFd("sounds/correct_new.mp3"), 1);
            soundIdWrong = soundPool.load(getAssets().openFd("sounds/wrong.mp3"), 1);
            soundIdDelete = soundPool.load(getAssets().openFd("sounds/deleting.mp3"), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Shortcut runs take AppManager's shortcut lesson and start from its first quiz with
        // zeroed tallies and a 30% wrong-answer allowance.
        if (isShortcut) {
            currentLesson = AppManager.getShortcutLesson();
            allQuizzes = currentLesson.getAllQuizzes().size();
            correctlyAnsweredQuizzes = 0;
            incorrectlyAnsweredQuizzes = 0;
            quizIndex = 0;
            PERCENTAGE_FOR_DISABLING_UNLOCK = 30;
            thePercentageOfWrongAnswers = 0;
        }

        // Builds the first quiz; later quizzes reuse initQuiz instead of restarting the activity.
        initQuiz();

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    // saving timer information
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the elapsed seconds under "timer".
        outState.putInt("timer", time);
        super.onSaveInstanceState(outState);
    }

    private boolean isApplicationBroughtToBackground() {
        return false;
    }

    /**
     * Clears AppManager's shortcut lesson for shortcut runs, stops the timer and request queue,
     * and frees the sound pool.
     */
    @Override
    protected void onDestroy() {
        if (isShortcut) {
            AppManager.setShortcutLesson(null);
        }
        // onCreate guarantees timer1 is non-null here.
        timer1.cancel();
        if (mRequestQueue != null) mRequestQueue.stop();
        if (soundPool != null) soundPool.release();
        super.onDestroy();
    }

    /**
     * Forwards every result to the Facebook SDK's active session so that its login flow receives
     * the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

    }

    /**
     * Share button. It snapshots the scrollable quiz area into a bitmap, shows it in the share
     * popup and pauses the timer. OK authenticates through fb, posts the image with the typed text
     * and reports success or failure in errorLayout; Cancel resumes the timer.
     */
    public void btn_ask(View v) {
        // Paused while the share popup is open.
        isTimerRunning = false;
        final RelativeLayout rl = (RelativeLayout) findViewById(R.id.parent_layout_into_scroll);
        rl.setDrawingCacheEnabled(true);
        // The drawing cache is copied into a new bitmap before caching is switched off again.
        final Bitmap bitmap = Bitmap.createBitmap(rl.getDrawingCache(true));
        rl.setDrawingCacheEnabled(false);
        TextView postTextView = (TextView) findViewById(R.id.fb_post_text_et);
        final EditText facebookShareText = (EditText) findViewById(R.id.fb_post_text_et);
        ImageView facebookShareImage = (ImageView) findViewById(R.id.fb_post_image_iv);
        facebookShareImage.setImageBitmap(bitmap);
        CustomButtonFlat shareCancel = (CustomButtonFlat) findViewById(R.id.fb_share_popup_cancel_btn);
        CustomButtonFlat shareOk = (CustomButtonFlat) findViewById(R.id.fb_share_popup_ok_btn);
        // Cancel clears the text, hides the popup and restarts the seconds count.
        shareCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTimerRunning = true;
                rl.setDrawingCacheEnabled(false);
                facebookShareText.setText("");
                facebookSharePopup.setVisibility(View.GONE);
            }
        });
        // OK hides the popup and shows the loading animation until the post callback returns.
        shareOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                facebookSharePopup.setVisibility(View.GONE);
                // The loading views are found through the static activity reference.
                final RelativeLayout loadingLayout = (RelativeLayout) activity.findViewById(R.id.loading_popup_layout);
                final ImageView loadingImageView = (ImageView) activity.findViewById(R.id.loading_popup_image);
                loadingImageView.setBackgroundResource(R.drawable.loading_drawable);
                final AnimationDrawable animationLoading = (AnimationDrawable) loadingImageView.getBackground();
                animationLoading.start();
                loadingLayout.setVisibility(View.VISIBLE);

                // Posting starts only inside the authentication callback.
                fb.authenticate(new FB.Callback() {
                    @Override
                    public void call(Object data) {
                        if (bitmap != null)
                            fb.postImage(facebookShareText.getText().toString(), bitmap, new FB.Callback() {
                                @Override
                                public void call(Object data) {
                                    // Only Boolean results are handled. The success text is set
                                    // first and replaced by the error text when the result is
                                    // false.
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
                                        // The dialog's OK resumes the timer, re-enables the views
                                        // and ends the posting state that onPause checks.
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
                // Caching is switched off again once posting has been started.
                rl.setDrawingCacheEnabled(false);
            }
        });
        // The popup is shown only after all its listeners are set.
        facebookSharePopup.setVisibility(View.VISIBLE);
    }

	/**
	 * Builds the current quiz from scratch: it resets result and per-quiz state, looks up lesson
	 * and quiz, replaces the content view with quiz_type4, fills the header and counters, starts
	 * the seconds timer and calls the type's builder. It runs at start, for the next quiz, for
	 * retries and for jumps from the progress strip. Any exception, such as a non-numeric type,
	 * goes back to MainActivity with CLEAR_TOP and finishes this screen.
	 */
	private void initQuiz(){
		try{
			// Result-popup state is cleared so that the rebuilt quiz starts without one.
			fromOrientation = false;
			correctLayout = null;
			wrongLayout = null;
			correctWrongIsVisible = false;
			shortcutFailedVisible = false;
			correctRelativeLayout = null;
			wrongRelativeLayout = null;

			//current quiz
			if (!isShortcut){
				// Course lookups happen only outside shortcut runs; for shortcuts, currentLesson
				// was set in onCreate.
				currentModule = AppManager.getInstance().getCourse().getModule(moduleIndex);
				currentLesson = currentModule.getLesson(lesIndex);
			}else {
				// Lives are 30% of the quiz count, rounded down: 7 quizzes give 210/100 = 2.
				lives = PERCENTAGE_FOR_DISABLING_UNLOCK*allQuizzes/100;
			}
			textSizeForDynamicTexts = getResources().getDimension(R.dimen.dynamic_texts_size_integer);
			questionLinearLayout = (LinearLayout) findViewById(R.id.question_linear_layout);
			buttonsSubLayout = (KeyboardLinearLayout) findViewById(R.id.buttonsSubLayout);
			// quizIndex must be within the lesson's quiz list; an out-of-range index throws into
			// the catch below.
			currentQuiz = currentLesson.getQuiz(quizIndex);
			// Types are stored as strings and parsed here; a non-number throws into the catch
			// below.
			currentQuizType = Integer.parseInt(currentQuiz.getType());

			currentLessonType = Integer.parseInt(currentLesson.getType());


			// Answer count from the quiz data, used by the builders and the correct-answer count.
			answersCount = currentQuiz.getDate().getAllAnswers().size();
			correctAnswersCount = 0;
			// Each quiz gets a fresh Volley queue; the old queue is stopped so its pending loads
			// end.
			if (mRequestQueue != null)
				mRequestQueue.stop();
			mRequestQueue = Volley.newRequestQueue(this);

			AppManager.setQuizType(currentQuizType);
			AppManager.hideSoftKeyboard(this);
			final String quizQuestion = currentQuiz.getDate().getQuestion();
            sPref = PrefUtils.prefs();
            sPrefEditor = PrefUtils.editor();
			// Snapshot taken before this quiz can finish the lesson.
			if (currentLesson.getIsFinished()) {
				ifLessonIsCompleted = true;
			}else {
				ifLessonIsCompleted = false;
			}

            // Counts the answers flagged correct, used by the hints and the choice quizzes.
            for (int k = 0; k < answersCount; k++) {

				if(currentQuiz.getDate().getAnswer(k).getCorrect()) {
					correctAnswersCount++;
				}
			}

			// Stops a pending answer animation from a previous quiz.
			if (animRunnable != null){
				animHandler.removeCallbacks(animRunnable);
			}
			// Per-quiz counters are reset before the new quiz is built.
			isRadioQuizAnswered = false;
            isTimerRunning = true;
			totalFalseAnswers = 0;
			countRightAnswers = 0;
			checkedCount = 0;
			correct = true;
			// Replaces the whole view tree, so every findViewById for this quiz must follow it,
			// and the views of the previous quiz are gone.
			setContentView(R.layout.quiz_type4);
            // Shortcut runs hide unlock, hint and forum.
            if (isShortcut){
                findViewById(R.id.unlock_button_layout).setVisibility(View.GONE);
                findViewById(R.id.hint_button_layout).setVisibility(View.GONE);
                findViewById(R.id.forum_button_layout).setVisibility(View.GONE);
            }
			AppManager.setFont((ViewGroup) findViewById(R.id.quizPageLayout), Font.DEFAULT.getTypeFace());
			// Fills the course progress bar with the share of completed lessons.
			initProgressBar();
	        textViewAnswer = (TextView) findViewById(R.id.attemptCountText);
			findViewById(R.id.hintText).setVisibility(View.GONE);
			btnUnlock = (RelativeLayout) findViewById(R.id.unlock_button_sub_layout);
            questionHintTextView = (TextView) findViewById(R.id.hintText);

			// References into the new layout, replaced on every build.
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
			// Shows a 1-based position. With quizIndex 0 in a 5-quiz lesson, 0 + 1 = 1 is computed
			// first because the additions run left to right, giving "1/5".
			textViewCurrentQuiz.setText(quizIndex + 1 + "/" + currentLesson.getAllQuizzes().size());
			// Current total points, put into the total_points format.
			int tp = AppManager.getInstance().getProgress().getPoints();
			String totalPoints = getResources().getString(R.string.total_points);
			totalPoints = String.format(totalPoints, tp);
			textViewPoint = (TextView) findViewById(R.id.textViewPoints);
			textViewPoint.setText(totalPoints);

            List<LessonProgress> stats = AppManager.getInstance().getProgress().getAllStatistics();
			checkButton = (CustomButtonRectangle) findViewById(R.id.check_button);

			// Attempt count of the checkpoint for this quiz id in any lesson statistic. The last
			// match wins; with no match the text keeps its layout value.
			for (LessonProgress st : stats) {
				for (int j = 0; j < st.getAllCheckpoints().size(); j++) {
					if (st.getCheckpoint(j).getQuizId() == currentQuiz.getId()) {
						String att = String.valueOf(st.getCheckpoint(j).getAttempt());
						textViewAnswer.setText(att);
					}
				}
			}


            // Hint choice, where the first match wins: the quiz's tip; otherwise, for strike-out
            // (type 4), the slide hint; otherwise, for choice types 1 and 5 with several right
            // answers, a note that more than one can be picked.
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


			// Seconds restart at zero; the calendar is reused by every tick to format mm:ss.
			time = 0;
			final Calendar calendar = Calendar.getInstance();
			// A new Timer for each build, since a cancelled java.util.Timer cannot schedule again.
			timer1 = new Timer();
			// Runs on the Timer's own thread; view changes are posted with runOnUiThread.
			timerTask  = new TimerTask() {
				@Override
				public void run() {
                    // Paused ticks neither count nor check the time-out.
                    if (isTimerRunning) {
                        // Image time-out: once time exceeds 10 (about eleven seconds after start)
                        // without all images loaded, loading stops. For types other than 5, 7 and
                        // 9 only the queue is stopped; those three also get the network-error
                        // dialog with a retry.
                        if( !allImagesIsLoaded && time > 10){
                            mRequestQueue.stop();
                            // The filter cancels each request itself and returns false, so every
                            // queued request ends up cancelled.
                            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                                @Override
                                public boolean apply(Request<?> request) {
                                    request.cancel();
                                    return false;
                                }
                            });

                            // Dialog work has to run on the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the image quizzes show the dialog.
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

                                        // The answer areas are hidden so partial images are not
                                        // left on screen.
                                        findViewById(R.id.answers_parent_rel_layout).setVisibility(View.GONE);
                                        findViewById(R.id.answersLayout).setVisibility(View.GONE);
                                        ((TextView)findViewById(R.id.text_view_dialog_error)).setText(getResources().getString(R.string.course_network_error_text));
                                        errorDialogOK.setText(getResources().getString(R.string.network_error_dialog_retry_text));
                                        // Retry rebuilds the quiz, which creates a new queue and a
                                        // new timer.
                                        errorDialogOK.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                initQuiz();
                                            }
                                        });
                                        // Stops further ticks, so the error is shown once.
                                        timer1.cancel();
                                    }
                                }
                            });
                        }
                        // Splits seconds into minutes and seconds: time 75 sets minute 1 and
                        // second 15, shown as "01:15". Past 59 minutes the lenient calendar
                        // carries into the hour, and the display starts again at "00:00".
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, time / 60);
                        calendar.set(Calendar.SECOND, time - (time / 60) * 60);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Formats only minutes and seconds of the calendar time.
                                SimpleDateFormat ft = new SimpleDateFormat("mm:ss");
                                TextView timeText = (TextView) findViewById(R.id.videoTimeText);
                                timeText.setText(ft.format(calendar.getTime()));

                            }
                        });
                        // Counted after the display update, so the first tick shows "00:00".
                        time++;
                    }
				}
			};
			// First tick at once, then one every 1000 ms.
			timer1.schedule( timerTask, 0, 1000);

			// The hint decides below whether the hint button stays.
			String hint = currentQuiz.getHint();
			textView = (TextView) findViewById(R.id.questionText);
			String quest = quizQuestion;
			HtmlValidator htmlValidator = new HtmlValidator();
			RawValidator rawValidator = new RawValidator();
			ImageValidator imageValidator = new ImageValidator();

			// A question in html or raw form is reduced by its validator; any other text is shown
			// as it is.
			if (htmlValidator.validate(quizQuestion)) {
				quest = htmlValidator.giveQuestion(quizQuestion);
			} else if (rawValidator.validate(quizQuestion)) {
				quest = rawValidator.giveQuestion(quizQuestion);
			}
			imageValidator.validate(quest);
			textView.setText(quest);

			// Types 2, 3 and 5 hide the hint button as types 1 and 4 do below.
			if ((currentQuizType == 2 || currentQuizType == 3 || currentQuizType == 5) && (hint == null || hint.equals("") || hint.equals("null"))) {
				findViewById(R.id.hint_button_layout).setVisibility(View.GONE);
			}
			// insert quiz layout
			switch (currentQuizType) {
				// Types 1 and 4 hide the hint button when there is no hint; the text "null" counts
				// as none.
				case 1:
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

				// Strike-out quiz: same hint rule, then its own builder.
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
				// Types 8 (texts) and 9 (images) share one builder, which branches on
				// currentQuizType.
				case 8:
					initReorderQuiz();

					break;
				case 9:
					initReorderQuiz();

					break;
			}

			// The progress strip is built after the quiz so that it reads the new currentQuiz.
			initScrollProgress();
			// Order matters: when the user is not logged in, the listeners set below replace this
			// one and the builder's unlock listener, so both buttons ask to sign in.
			buttonHint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					buyHint();
				}
			});
			// show Sign In dialog when try to do something not signed in
			if ( !AppManager.getInstance().getIsLoggedIn()){
				// Replaces the buy-hint listener set just above.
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
            // Any failure while building sends the user back to MainActivity.
            e.printStackTrace();
            Intent quizActivity = new Intent(this, MainActivity.class);
            quizActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(quizActivity);
            finish();
        }
    }

    // show Sign In dialog when try to do something not  signed in
    protected void showSignInError() {
        // Pauses the timer while the sign-in dialog is visible; Cancel resumes it, and Sign in
        // opens LoginPageActivity.
        isTimerRunning = false;
        final RelativeLayout relNoSign = (RelativeLayout) findViewById(R.id.notSignedInLayout);
        relNoSign.setVisibility(View.VISIBLE);
        final CustomButtonFlat signInErrorCancelBtn = (CustomButtonFlat) findViewById(R.id.buttonCancel);
        final CustomButtonFlat signInErrorSignInBtn = (CustomButtonFlat) findViewById(R.id.buttonSingIn);
        final TextView textViewError = (TextView) relNoSign.findViewById(R.id.notSignedText);
        textViewError.setText(getResources().getString(R.string.not_signed_error));

        // Cancel only hides the dialog and resumes counting.
        signInErrorCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTimerRunning = true;
                relNoSign.setVisibility(View.GONE);
            }
        });
        // Sign in leaves this screen in the back stack.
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

    /**
     * Resumes the seconds count when the screen returns.
     */
    @Override
    protected void onResume() {
        isTimerRunning = true;
        super.onResume();
    }
    /**
     * Type 1: the multiple-choice rows of views/quiz/MultipleChoiceQuiz for the current quiz, which
     * grades the answer through CorrectAnswer and WrongAnswer.
     */
    private void initRadioCheckQuiz() {
        ((RelativeLayout) findViewById(R.id.answersLayout)).addView(new MultipleChoiceQuiz(this, currentQuiz, correctAnswersCount));
    }

    /**
     * Type 2: one field between the right answer's prefix and postfix; the typed text must equal a
     * right answer's text, letter case aside.
     */
    private void initTypeInQuiz() {
        // Shows the answer container that receives the type-in row.
        LinearLayout answersLayout = (LinearLayout) findViewById(R.id.answersLinearLayout);
        answersLayout.setVisibility(View.VISIBLE);
        // The first answer flagged correct supplies the prefix and postfix. A quiz without a
        // correct answer leaves it null, and the prefix lookup throws into initQuiz's catch.
        Answer rightAnswer = null;
        for (Answer answer : currentQuiz.getDate().getAllAnswers()) {
            if (answer.getCorrect()) {
                rightAnswer = answer;
                break;
            }
        }
        // The row is a KeyboardLinearLayout kept in layHorizontal1 for onBackPressed.
        layHorizontal1 = new KeyboardLinearLayout(this, null);
        twPrefix = typeInText(rightAnswer.getPrefix());
        edText = new EditText(this);
        twPostfix = typeInText(rightAnswer.getPostfix());
        answersLayout.addView(typeInRow(layHorizontal1, twPrefix, edText, twPostfix));
        // The unlock runnable fills the field with this answer's text.
        final String rightText = rightAnswer.getText();
        // Unlock writes the right answer into the field before the quiz is passed.
        initUnlock(new Runnable() {
            @Override
            public void run() {
                edText.setText(rightText);
            }
        });

        // Grading listener of the check button.
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is removed first, so each quiz is judged once; CorrectAnswer or
                // WrongAnswer then installs continue or retry.
                checkButton.setOnClickListener(null);
                // Compared lower-cased but not trimmed: "seo" matches an answer "SEO", while "
                // seo" does not.
                String typed = edText.getText().toString().toLowerCase();
                for (Answer answer : currentQuiz.getDate().getAllAnswers()) {
                    // Any answer flagged correct is accepted, not only the one whose prefix and
                    // postfix are shown.
                    if (answer.getCorrect() && typed.equals(answer.getText().toLowerCase())) {
                        CorrectAnswer();
                        return;
                    }
                }
                // No matching right answer ends in WrongAnswer.
                WrongAnswer();
            }
        });
    }

    /**
     * Type 3: a field for every right answer, each between its prefix and postfix; every field must
     * hold its own answer's text, letter case aside.
     */
    private void initMultipleTypeInQuiz() {
        LinearLayout answersLayout = (LinearLayout) findViewById(R.id.answersLinearLayout);
        answersLayout.setVisibility(View.VISIBLE);
        // The lists are rebuilt so that disableViews sees only this quiz's views.
        arrEditTexts = new ArrayList<>();
        multipleTypeInPrefixArray = new ArrayList<>();
        multipleTypeInPostfixArray = new ArrayList<>();
        // Right answers in display order; the i-th field is graded against the i-th right answer.
        final ArrayList<Answer> rightAnswers = new ArrayList<>();
        // Wrong answers get no field.
        for (Answer answer : currentQuiz.getDate().getAllAnswers()) {
            if (!answer.getCorrect())
                continue;
            rightAnswers.add(answer);
            TextView prefix = typeInText(answer.getPrefix());
            MultipleEditText field = new MultipleEditText(this);
            TextView postfix = typeInText(answer.getPostfix());
            // Each right answer gets its own row: prefix, field, postfix.
            answersLayout.addView(typeInRow(new LinearLayout(this), prefix, field, postfix));
            multipleTypeInPrefixArray.add(prefix);
            arrEditTexts.add(field);
            multipleTypeInPostfixArray.add(postfix);
        }
        // Unlock writes each right answer into its field.
        initUnlock(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < arrEditTexts.size(); i++)
                    arrEditTexts.get(i).setText(rightAnswers.get(i).getText());
            }
        });

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One judgment per quiz; the result handlers install the next listener.
                checkButton.setOnClickListener(null);
                // The first mismatch ends in WrongAnswer. With no right answers the loop is empty
                // and the quiz passes.
                for (int i = 0; i < arrEditTexts.size(); i++) {
                    if (!arrEditTexts.get(i).getText().toString().toLowerCase().equals(rightAnswers.get(i).getText().toLowerCase())) {
                        WrongAnswer();
                        return;
                    }
                }
                // Every field matched its answer, letter case aside.
                CorrectAnswer();
            }
        });
    }

    /** Lays a type-in field out in its row, between its prefix and postfix. */
    private LinearLayout typeInRow(LinearLayout row, TextView prefix, EditText field, TextView postfix) {
        // Shared row layout for both type-in quizzes; the row is returned so the caller can add
        // it.
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundResource(R.drawable.drag_text_passive_bg);
        field.setSingleLine(true);
        field.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeForDynamicTexts);
        row.addView(prefix);
        // Zero width with weight 1 gives the field all the width the prefix and postfix leave.
        row.addView(field, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        row.addView(postfix);
        return row;
    }

    /** A prefix or postfix of a type-in field; empty when the answer has none. */
    private TextView typeInText(String text) {
        TextView textView = new TextView(this);
        // Null and the text "null" both show as empty.
        textView.setText(text == null || text.equals("null") ? "" : text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeForDynamicTexts);
        return textView;
    }

    /**
     * Type 5: the answers' images from quiz_answers_url in a grid; the chosen images must be
     * exactly the right ones. With one right answer a new choice replaces the last.
     */
    private void initImageCheckQuiz() {
        // Adapter positions index answers, chosen and arrived alike.
        final List<Answer> answers = currentQuiz.getDate().getAllAnswers();
        // With exactly one right answer, a tap replaces the previous choice.
        final boolean single = correctAnswersCount == 1;
        // chosen[p] is true while image p is picked; the selected marker follows it.
        final boolean[] chosen = new boolean[answers.size()];
        // The time-out waits until every picture of this quiz has arrived.
        final boolean[] arrived = new boolean[answers.size()];
        // Reset so that the timer's time-out watches this quiz's images.
        allImagesIsLoaded = false;
        imagesList = new ArrayList<>();
        imageChoiceAnswersGridView = (ExpandableHeightGridView) findViewById(R.id.image_choice_grid_view);
        imageChoiceAnswersGridView.setVisibility(View.VISIBLE);
        imageChoiceAnswersGridView.setExpanded(true);
        // Adapter over the answers; every getView call starts a new image request for its row.
        imageChoiceAnswersGridView.setAdapter(new ArrayAdapter<Answer>(this, R.layout.image_grid_item, answers) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Recycled item views are reused instead of inflated again.
                View item = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.image_grid_item, parent, false);
                final ScaledImageView image = (ScaledImageView) item.findViewById(R.id.imageView);
                // The marker is visible only for chosen images.
                item.findViewById(R.id.selected).setVisibility(chosen[position] ? View.VISIBLE : View.GONE);
                // Each image view is kept once, however often its row is rebound.
                if (!imagesList.contains(image))
                    imagesList.add(image);
                // The URL is the quiz_answers_url resource followed by the answer's text.
                new ImageRequest(getResources().getString(R.string.quiz_answers_url) + getItem(position).getText(),
                        new RequestContext.RequestListener<Bitmap>() {
                            @Override
                            public void onCompleted(Bitmap result) {
                                image.setImageBitmap(result);
                                // Marks this position as loaded, then ANDs all flags. With four
                                // answers, arrivals at positions 0, 2 and 3 keep the result false
                                // until position 1 arrives.
                                arrived[position] = true;
                                boolean all = true;
                                for (boolean one : arrived)
                                    all &= one;
                                allImagesIsLoaded = all;
                            }
                        }).execute();
                return item;
            }
        });
        // A tap toggles the image's choice and redraws the grid.
        imageChoiceAnswersGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single mode clears all choices first, so tapping the chosen image again keeps it
                // chosen: the fill sets it false and the toggle sets it back to true.
                if (single)
                    Arrays.fill(chosen, false);
                chosen[position] = !chosen[position];
                ((ArrayAdapter<?>) imageChoiceAnswersGridView.getAdapter()).notifyDataSetChanged();
            }
        });
        // Unlock marks exactly the right images.
        initUnlock(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < answers.size(); i++)
                    chosen[i] = answers.get(i).getCorrect();
                ((ArrayAdapter<?>) imageChoiceAnswersGridView.getAdapter()).notifyDataSetChanged();
            }
        });

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One judgment per quiz.
                checkButton.setOnClickListener(null);
                // An exact match is needed. With right answers {0, 2}, choosing only 0 fails at
                // index 2, and choosing 0, 1 and 2 fails at index 1.
                for (int i = 0; i < answers.size(); i++) {
                    if (chosen[i] != answers.get(i).getCorrect()) {
                        WrongAnswer();
                        return;
                    }
                }
                CorrectAnswer();
            }
        });
    }

    /**
     * The unlock button of the type-in and image-choice quizzes: for the module's skip price, the
     * unlock popup shows the right answer, pushes the exchange and passes the quiz.
     */
    private void initUnlock(final Runnable showRightAnswer) {
        // Shared unlock listener for types 2, 3 and 5.
        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // popupType 0 makes initPoint put the skip price and balance into the unlock popup
                // text.
                offerForPoints(currentModule.getSkipPrice(), 0, unlockPopup, R.id.unlock_popup_cancel_btn, R.id.unlock_popup_ok_btn, new Runnable() {
                    @Override
                    public void run() {
                        // The right answer is shown first; then the exchange is recorded and the
                        // quiz passed.
                        showRightAnswer.run();
                        pushExchanges(true);
                        CorrectAnswer();
                    }
                });
            }
        });
    }

    /** Slides the correct or wrong popup up from the bottom of the screen. */
    private void answersAnimation(RelativeLayout popup) {
        // Starts one screen height (displayHeight) below its place and slides up into it over
        // config_shortAnimTime.
        TranslateAnimation slideUp = new TranslateAnimation(0, 0, displayHeight, 0);
        slideUp.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        popup.startAnimation(slideUp);
    }

    /**
     * A dragged text leaves its place while it follows the finger; OnDropped puts it where it
     * lands.
     */
    public static void removeSelectedText() {
        // Nothing to do when the text is already detached.
        if (selectedText.getParent() != null)
            ((ViewGroup) selectedText.getParent()).removeView(selectedText);
    }

    /**
     * Detaches the dragged image while it follows the finger; dropZoneListener1.OnDropped re-adds
     * it where it lands.
     */
    public static void removeSelectedImage() {
        if (selectedImage.getParent() != null)
            ((ViewGroup) selectedImage.getParent()).removeView(selectedImage);
    }

    /** A text released outside the window goes back to its answer slot. */
    public static void textOutOFWindow() {
        ((QuizQuestionPageActivity) activity).dropZoneListener2.OnDropped(generalLayout, selectedText);
    }

    /** An image released outside the window goes back to its answer cell. */
    public static void imageOutOFWindow() {
        ((QuizQuestionPageActivity) activity).dropZoneListener1.OnDropped(generalLayout, selectedImage);
    }

    /** A tapped answer text jumps into the first empty place of the sentence. */
    public static void jumpSelectedText() {
        // Depth-first search from the page root for a place without a text.
        PlaceParentRelativeLayout emptyPlace = firstEmptyPlace(generalLayout);
        // With every place filled, the tap does nothing.
        if (emptyPlace != null) {
            // The text is detached first because OnDropped adds it to the place, and a view that
            // still has a parent cannot be added again.
            removeSelectedText();
            ((QuizQuestionPageActivity) activity).dropZoneListener2.OnDropped(emptyPlace, selectedText);
        }
    }

    /**
     * Depth-first in child order, so places are tried row by row from the top and left to right
     * within a row.
     */
    private static PlaceParentRelativeLayout firstEmptyPlace(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The search stops at places. A place is empty when none of its children is a
            // DraggableTextView; hint texts do not count.
            if (child instanceof PlaceParentRelativeLayout) {
                boolean empty = true;
                for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
                    if (((ViewGroup) child).getChildAt(j) instanceof DraggableTextView)
                        empty = false;
                }
                if (empty)
                    return (PlaceParentRelativeLayout) child;
            } else if (child instanceof ViewGroup) {
                // Only a place actually found ends the search; otherwise the next sibling is
                // tried.
                PlaceParentRelativeLayout found = firstEmptyPlace((ViewGroup) child);
                if (found != null)
                    return found;
            }
        }
        // Null when every place holds a text.
        return null;
    }

    /**
     * A tapped answer image grows to fill the quiz area; a second tap, or a drag, shrinks it back.
     */
    public static void makeBiggerSelectedImage() {
        // Toggle: an existing enlarged image is removed instead of adding a second one.
        if (AppManager.isIsBigImageExist()) {
            removeBigImage();
            return;
        }
        // New view that shares the selected image's drawable and fills its parent.
        bigImageView = new ImageView(activity);
        bigImageView.setImageDrawable(selectedImage.getDrawable());
        bigImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        subGeneralLayout.setVisibility(View.VISIBLE);
        // Scales the view from half to full size.
        ValueAnimator grow = ValueAnimator.ofFloat(0.5f, 1f);
        grow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                bigImageView.setScaleX(scale);
                bigImageView.setScaleY(scale);
            }
        });
        // BigImageAnimatorListener is attached to the grow animation.
        grow.addListener(new BigImageAnimatorListener());
        grow.setDuration(activity.getResources().getInteger(android.R.integer.config_shortAnimTime));
        grow.start();
    }

    /**
     * Removes the enlarged image and clears the overlay's click handling and the AppManager flag,
     * so the next tap enlarges again.
     */
    public static void removeBigImage() {
        subGeneralLayout.removeView(bigImageView);
        subGeneralLayout.setOnClickListener(null);
        subGeneralLayout.setClickable(false);
        bigImageView = null;
        AppManager.setIsBigImageExist(false);
    }

    /**
     * The hint button: the hint popup offers the quiz's hint for the module's hint price; bought,
     * the hint shows under the question and the exchange is pushed.
     */
    private void buyHint() {
        // popupType 1 makes initPoint write the hint price into the hint popup text.
        offerForPoints(currentModule.getHintPrice(), 1, hintPopup, R.id.hint_popup_cancel_btn, R.id.hint_popup_ok_btn, new Runnable() {
            @Override
            public void run() {
                // The hint button is cleared once the hint is bought.
                buttonHint.setOnClickListener(null);
                questionHintTextView.setText(currentQuiz.getHint());
                questionHintTextView.setVisibility(View.VISIBLE);
                // Records the purchase as an exchange charged at the hint price.
                pushExchanges(false);
            }
        });
    }

    /**
     * Offers something for the price in the popup (popupType as initPoint takes it); OK takes the
     * points and runs bought. Too few points shows the error instead.
     */
    private void offerForPoints(final int price, int popupType, final RelativeLayout popup, int cancelId, int okId, final Runnable bought) {
        // Points are read once, when the offer is made.
        final int currPoints = AppManager.getInstance().getProgress().getPoints();
        // Needs points at least equal to the price. With 12 points a price of 15 shows
        // not_enought_points; with 15 points it is allowed and leaves 0.
        if (currPoints - price < 0) {
            findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_view_dialog_error)).setText(getResources().getString(R.string.not_enought_points));
            errorDialogOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enableViews();
                    findViewById(R.id.errorLayout).setVisibility(View.GONE);
                }
            });
            return;
        }
        // popupType selects which popup text initPoint fills.
        initPoint(popupType);
        popup.setVisibility(View.VISIBLE);
        // Cancel hides the popup and re-enables the views.
        findViewById(cancelId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.setVisibility(View.GONE);
                enableViews();
            }
        });
        findViewById(okId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.setVisibility(View.GONE);
                // Deducts from currPoints, the balance read when the offer opened, and then runs
                // bought.
                AppManager.getInstance().getProgress().setPoints(currPoints - price);
                bought.run();
            }
        });
    }

    /**
     * Builds the strike-out quiz (type 4). The shuffled answers become rows, and swiping a row's
     * strike bar past its marker marks that row deleted. Passing needs exactly the wrong answers
     * struck. The unlock button goes to SkipButtonClickListener, and a first-time tutorial may
     * play.
     */
    private void initDeletingQuiz() {
        LinearLayout answersLayout = (LinearLayout) findViewById(R.id.answersLinearLayout);

        // Vertical container holding all rows, with a small padding.
        LinearLayout answerSubLayout = new LinearLayout(QuizQuestionPageActivity.this);
        LinearLayout.LayoutParams subParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        answerSubLayout.setOrientation(LinearLayout.VERTICAL);
        answerSubLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        answerSubLayout.setLayoutParams(subParentParams);
        answerSubLayout.setPadding(AppManager.dpToPx(2.0), AppManager.dpToPx(0.0), AppManager.dpToPx(2.0), AppManager.dpToPx(3.3));

        answersLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.content_card_shadow));
        // Strike bar height: the quiz_radio_height dimension minus 4 dp.
        int height = activity.getResources().getDimensionPixelSize(R.dimen.quiz_radio_height) - AppManager.dpToPx(4.0);

        answersLayout.setVisibility(View.VISIBLE);
        isDelQuiz = true;
        // A one-element array lets the touch listener, an inner class, store the stream id of the
        // deletion sound.
        final int[] streamId = new int[1];
        Answer[] answersRandom = new Answer[answersCount];
        answerViewsArrayList = new ArrayList<>(answersCount);

        // Copies the answers before shuffling.
        for (int i = 0; i < answersCount; i++) {
            answersRandom[i] = currentQuiz.getDate().getAnswer(i);
        }
        // Swaps each position with a random position anywhere in the array.
        for (int i = 0; i < answersCount; i++) {
            int r = (int) (Math.random() * answersCount);
            Answer s = answersRandom[i];
            answersRandom[i] = answersRandom[r];
            answersRandom[r] = s;

        }
        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edText.getText().toString().toLowerCase().equals(answersRandom[0].getDeletePass().toLowerCase())) {
                    totalFalseAnswers = 0;
                    for (int i = 0; i < listInfo.size(); i++) {
                        if (!listInfo.get(i).get("correct") || listInfo.get(i).get("isDeleted")) {
                            totalFalseAnswers--;
                        }
                    }
                    if (totalFalseAnswers == 0) {
                        CorrectAnswer();
                    } else {
                        WrongAnswer();
                    }
                }

            }
        });
        // The unlock button is handled by SkipButtonClickListener, which receives the shuffled
        // answers, the row container and the bar height.
        btnUnlock.setOnClickListener(new SkipButtonClickListener(this, answersRandom, answerSubLayout, height));
        listInfo = new ArrayList<>();
        // Shows the hint text, which initQuiz set to the slide hint unless the quiz has a tip.
        findViewById(R.id.hintText).setVisibility(View.VISIBLE);
        // One row per shuffled answer; row tag i links it to listInfo.get(i).
        for (int i = 0; i < answersCount; i++) {
            View view = getLayoutInflater().inflate(R.layout.quiz4, null, false);
            AppManager.setFont((ViewGroup) view, Font.DEFAULT.getTypeFace());
            final HashMap<String, Boolean> hm = new HashMap<>();
            hm.put("correct", answersRandom[i].getCorrect());
            hm.put("isDeleted", false);
            // Counts wrong answers for the check.
            if (!answersRandom[i].getCorrect()) {
                totalFalseAnswers++;
            }
            listInfo.add(hm);
            // The Integer tag is what the touch listener and startTutorial use to find the row's
            // entry.
            view.setTag(i);
            final TextView answer = ((TextView) view.findViewById(R.id.txtAnswer));
            answer.setText(answersRandom[i].getText());
            isDeleting = true;
            // Marker whose left edge splits a row into its two sides for the swipe.
            final View viewHidden = view.findViewById(R.id.viewHidden);
            // Dragging the strike bar across the answer marks it as deleted or restores it
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Map of the touched row.
                    HashMap<String, Boolean> hm = listInfo.get((Integer) v.getTag());
                    int actionMask = event.getActionMasked();
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams layoutParams2;
                    boolean isDelete;
                    switch (actionMask) {
                        // A press starts a swipe only from the side matching the row's state.
                        case MotionEvent.ACTION_DOWN: {
                            isDelete = listInfo.get((Integer) v.getTag()).get("isDeleted");
                            // A press on the wrong side returns false: an undeleted row has to be
                            // pressed left of the marker, a deleted row right of it. Returning
                            // false on ACTION_DOWN means the row gets no more events of that
                            // gesture.
                            if ((event.getX() > viewHidden.getLeft() && !isDelete) || (event.getX() < viewHidden.getLeft() && isDelete)) {
                                downX = event.getX();
                                return false;
                            }
                            // Plays the deletion sound if enabled and keeps its stream id so it
                            // can be stopped.
                            if (sPref.getBoolean("SOUND_IS_ON", false)) {
                                streamId[0] = soundPool.play(soundIdDelete, 1, 1, 0, 0, 1);

                            }
                            downX = event.getX();
                            // isDeleting tracks the swipe direction.
                            if (event.getX() < viewHidden.getLeft() && !isDelete) {
                                isDeleting = false;
                            }
                            if (event.getX() > viewHidden.getLeft() && isDelete) {
                                isDeleting = true;
                            }
                            break;
                        }
                        // Release and the other ending actions decide the row's state.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_HOVER_MOVE:
                        case MotionEvent.ACTION_HOVER_EXIT:
                            // Released right of the marker: the row counts as deleted and its bar
                            // is hidden.
                            if (event.getX() > viewHidden.getLeft()) {
                                RelativeLayout relMove = (RelativeLayout) v.findViewById(R.id.relMove);
                                relMove.setLayoutParams(layoutParams);
                                relMove.setVisibility(View.GONE);
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                hm.put("isDeleted", true);
                                // The sound is stopped when the gesture began right of the marker.
                                if (downX > viewHidden.getLeft()) {
                                    soundPool.stop(streamId[0]);
                                }
                            } else {
                                // Released left of the marker: the bar goes back to margin 0 and
                                // stays visible, and the deleted flag is cleared.
                                ImageView img = (ImageView) v.findViewById(R.id.imgStrike);
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                img.setLayoutParams(layoutParams);
                                RelativeLayout relMove = (RelativeLayout) v.findViewById(R.id.relMove);
                                layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                                layoutParams2.leftMargin = 0;
                                layoutParams2.topMargin = AppManager.dpToPx(1.0);
                                relMove.setLayoutParams(layoutParams2);
                                relMove.setVisibility(View.VISIBLE);
                                if (listInfo.get((Integer) v.getTag()).get("isDeleted")) {
                                    listInfo.get((Integer) v.getTag()).put("isDeleted", false);
                                }
                                // The sound is stopped when the gesture began left of the marker.
                                if (downX < viewHidden.getLeft()) {
                                    soundPool.stop(streamId[0]);
                                }
                            }
                            break;
                        // While moving, the bar's left margin follows the finger's x position.
                        case MotionEvent.ACTION_MOVE:
                            ImageView img = (ImageView) v.findViewById(R.id.imgStrike);
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            img.setLayoutParams(layoutParams);
                            RelativeLayout relMove = (RelativeLayout) v.findViewById(R.id.relMove);
                            layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                            // The margin equals the touch x inside the row.
                            layoutParams2.leftMargin = (int) event.getX();
                            layoutParams2.topMargin = AppManager.dpToPx(1.0);
                            relMove.setLayoutParams(layoutParams2);
                            relMove.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                    // Returning true keeps the rest of the gesture coming to this row.
                    return true;
                }
            });
            answerViewsArrayList.add(view);
            answerSubLayout.addView(view);
        }

        answersLayout.addView(answerSubLayout);

        // Grading listener of the check button.
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkButton.setOnClickListener(null);
                int counter = 0;
                boolean wrongAnswer = false;
                // Counts struck rows and notes whether any struck row was a right answer.
                for (int i = 0; i < listInfo.size(); i++) {
                    if (listInfo.get(i).get("isDeleted")) {
                        counter++;
                        if (listInfo.get(i).get("correct")) {
                            wrongAnswer = true;
                        }
                    }
                }

                // Passes only when the struck count equals the wrong-answer count and no right
                // answer is struck. With 5 rows of which 2 are wrong, striking both wrong ones
                // passes; striking one wrong and one right also gives 2 but fails.
                if (counter == totalFalseAnswers) {
                    if (wrongAnswer) {
                        WrongAnswer();
                    } else {
                        CorrectAnswer();
                    }
                } else {
                    WrongAnswer();
                }
            }
        });
        // Plays the tutorial while "isFirstTutorial" is unset or true.
        if (sPref.getBoolean("isFirstTutorial", true)) {
            startTutorial(answersLayout, answersRandom);
        }
    }

    /**
     * Shows the cover and disables the current type's answer views so that a judged answer cannot
     * change. CorrectAnswer and WrongAnswer call it first.
     */
    private void disableViews() {
        disableViews.setVisibility(View.VISIBLE);

        // Each type touches only the views it built; the null checks cover types whose builder did
        // not fill a list.
        switch (currentQuizType) {
            case 1:
                if (multipleCheckItemSubParentsArray != null && multipleCheckItemSubParentsArray.size() != 0) {

                    for (int i = 0; i < multipleCheckItemSubParentsArray.size(); i++) {
                        multipleCheckItemSubParentsArray.get(i).setEnabled(false);
                    }
                }

                if (multipleCheckFloatItemSubParentsArray != null && multipleCheckFloatItemSubParentsArray.size() != 0) {

                    for (int i = 0; i < multipleCheckFloatItemSubParentsArray.size(); i++) {
                        multipleCheckFloatItemSubParentsArray.get(i).setEnabled(false);
                    }
                }
                break;
            case 2:
                if (edText != null) {
                    edText.setEnabled(false);
                }
                if (twPrefix != null) {
                    twPrefix.setEnabled(false);
                }
                if (twPostfix != null) {
                    twPostfix.setEnabled(false);
                }
                break;
            case 3:
                if (arrEditTexts != null && arrEditTexts.size() != 0) {
                    for (int i = 0; i < arrEditTexts.size(); i++) {
                        arrEditTexts.get(i).setEnabled(false);
                    }
                }

                if (multipleTypeInPrefixArray != null && multipleTypeInPrefixArray.size() != 0) {
                    for (int i = 0; i < multipleTypeInPrefixArray.size(); i++) {
                        multipleTypeInPrefixArray.get(i).setEnabled(false);
                    }
                }

                if (multipleTypeInPostfixArray != null && multipleTypeInPostfixArray.size() != 0) {
                    for (int i = 0; i < multipleTypeInPostfixArray.size(); i++) {
                        multipleTypeInPostfixArray.get(i).setEnabled(false);
                    }
                }
                break;
            // Strike-out rows also lose their touch listeners.
            case 4:
                if (answerViewsArrayList != null && answerViewsArrayList.size() != 0) {
                    for (int i = 0; i < answerViewsArrayList.size(); i++) {
                        answerViewsArrayList.get(i).setEnabled(false);
                        answerViewsArrayList.get(i).setOnTouchListener(null);
                    }
                }
                break;
            case 5:
                if (imagesList != null && imagesList.size() != 0) {
                    for (int i = 0; i < imagesList.size(); i++) {
                        imagesList.get(i).setEnabled(false);
                    }
                }
                break;
            // Text slots lose their touch listeners.
            case 6:
                if (mGridItemParentArray != null && mGridItemParentArray.size() != 0)
                    for (int i = 0; i < mGridItemParentArray.size(); i++) {
                        mGridItemParentArray.get(i).setOnTouchListener(null);
                    }
                break;
            case 7:
                if (mGridItemParentArray != null && mGridItemParentArray.size() != 0) {
                    for (int i = 0; i < mGridItemParentArray.size(); i++) {
                        mGridItemParentArray.get(i).setOnTouchListener(null);
                        mGridItemParentArray.get(i).setEnabled(false);
                    }
                }
                // The image rows' children lose touch listeners and are disabled.
                for (int i = 0; i < layHorizontal.getChildCount(); i++) {
                    layHorizontal.getChildAt(i).setOnTouchListener(null);
                    layHorizontal.getChildAt(i).setEnabled(false);
                }
                break;
            // The reorder lists stop accepting drags.
            case 8:
                lv.setDragEnabled(false);
                break;
            case 9:
                lv.setDragEnabled(false);
                break;
        }
    }


    /**
     * Makes the buttons clickable and the strike-out rows enabled again after a dialog; touch
     * listeners removed by disableViews stay removed.
     */
    final void enableViews() {
        btnUnlock.setClickable(true);
        buttonHint.setClickable(true);
        checkButton.setClickable(true);
        findViewById(R.id.answersLinearLayout).setEnabled(true);
        if (answerViewsArrayList != null) {
            for (int i = 0; i < answerViewsArrayList.size(); i++) {
                answerViewsArrayList.get(i).setEnabled(true);
            }
        }

    }

    /**
     * Builds the reorder quizzes: type 8 orders texts, and type 9 orders images loaded through
     * Volley. Each answer's rightNumberID is its 1-based original position, so after the shuffle
     * the list is right when position f holds id f+1. An offline image quiz shows the network
     * error with a retry that calls this method again.
     */
    private void initReorderQuiz() {
        // Text reorder never needs the network; image reorder does.
        if (AppManager.getInstance().isConnectedToInternet() || currentQuizType != 9) {

            //REMOVE OUR CONNECTION ERROR DIALOG IF CLOSED
            if (findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE)
                findViewById(R.id.errorLayout).setVisibility(View.GONE);

            if (adapter != null)
                adapter = null;


            // Reorder quizzes never offer a hint.
            findViewById(R.id.hint_button_layout).setVisibility(View.GONE);

            // An array, so that the image listeners and the check can change it.
            final boolean[] firstIsLoaded = new boolean[1];

            //MAKE ANSWERS LAYOUT VISIBLE
            findViewById(R.id.answersLinearLayout).setVisibility(View.VISIBLE);

            //INIT LOCAL ANSWERS BUFFER (DOWNLOADED ANSWERS)
            answersRandomDragQuiz = new ArrayList<>();

            //GET ANSWERS COUNT
            final int draggableTextsCount = currentQuiz.getDate().getAllAnswers().size();

            // The text list is shown at once; the image list is shown only when its last image
            // arrives.
            switch (currentQuizType) {
                case 8:
                    lv = (DraggableListView) findViewById(R.id.text_reorder_list);
                    lv.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    // Clears Volley's cache so that images are fetched fresh.
                    mRequestQueue.getCache().clear();
                    //INIT LISTVIEW AND LOADING LAYOUT
                    lv = (DraggableListView) findViewById(R.id.image_reorder_list);
                    loadingLayout = (LinearLayout) findViewById(R.id.answers_loading_layout);
                    loadingLayout.setVisibility(View.VISIBLE);

                    //INIT LOADING IMAGE VIEW AND ANIMATION DRAWABLE
                    ImageView loadingImageView = (ImageView) findViewById(R.id.answers_loading_image);
                    loadingImageView.setBackgroundResource(R.drawable.loading_drawable);
                    animationLoading = (AnimationDrawable) loadingImageView.getBackground();
                    animationLoading.start();
                    break;
            }

            // Memory cache for the ImageLoader.
            ImageLoader.ImageCache cache = new ImageLoader.ImageCache() {
                // LruCache counts entries by default, so at most 10 bitmaps are kept.
                private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(10);

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    mCache.put(url, bitmap);
                }

                @Override
                public Bitmap getBitmap(String url) {
                    return mCache.get(url);
                }
            };
            // Loader bound to this quiz's queue and cache.
            ImageLoader mImageLoader = new ImageLoader(mRequestQueue, cache);

            // Ids are set before the shuffle: the third answer gets 3.
            for (int i = 0; i < draggableTextsCount; i++) {
                answersRandomDragQuiz.add(currentQuiz.getDate().getAnswer(i));
                if (currentQuizType == 9) {
                    answersRandomDragQuiz.get(i).setRightNumberID(i + 1);
                } else {
                    answersRandomDragQuiz.get(i).setRightNumberID(i + 1);
                }
            }
            //RANDOMIZE ANSWERS in array
            Collections.shuffle(answersRandomDragQuiz);

            /*
            ||||||||||||||||||||||||||||LOAD IMAGES||||||||||||||||||||||||||||||||||||||||||||||||||||||||||||
             */
            if (currentQuizType == 9) {
                // One request per shuffled position; finalJ ties the response to that answer.
                for (int j = 0; j < draggableTextsCount; j++) {
                    final int finalJ = j;
                    // The URL is the quiz_answers_url resource followed by the answer's text.
                    mImageLoader.get(getResources().getString(R.string.quiz_answers_url) + answersRandomDragQuiz.get(j).getText(),
                            new ImageLoader.ImageListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                                    // Volley's ImageLoader can first call back with no bitmap
                                    // while the load is in flight; those calls are skipped.
                                    if (response.getBitmap() != null) {

                                        // Loading counts as finished when the response for the
                                        // last position arrives.
                                        if (finalJ >= draggableTextsCount - 1) {
                                            allImagesIsLoaded = true;
                                        }

                                        if (!firstIsLoaded[0] == true)
                                            firstIsLoaded[0] = true;

                                        // Stores the bitmap on the answer, and the adapter redraws
                                        // its rows.
                                        answersRandomDragQuiz.get(finalJ).setImageBitmap(response.getBitmap());
                                        // The adapter is created after the requests start, so
                                        // early responses find it null.
                                        if (adapter != null)
                                            adapter.notifyDataSetInvalidated();
                                        // The last position's image ends the loading animation and
                                        // shows the list.
                                        if (finalJ == draggableTextsCount - 1) {
                                            animationLoading.stop();
                                            loadingLayout.setVisibility(View.GONE);
                                            lv.setVisibility(View.VISIBLE);
                                        }

                                    }

                                }
                            });
                }
            }

            /*INIT REORDER QUIZ*/
            adapter = new ReorderListAdapter(this, R.layout.reorder_text_list_item, answersRandomDragQuiz, currentQuizType);/*init list and pass quiz type*/

            // A drag removes the item and reinserts it at the target: [A, B, C, D] from 0 to 2
            // becomes [B, C, A, D].
            DraggableListView.DropListener onDrop = new DraggableListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    Answer item = (Answer) adapter.getItem(from); //get the item that was dropped
                    adapter.remove(item);
                    adapter.insert(item, to);

                }
            };

            // Swipe removal drops the item from the adapter.
            DraggableListView.RemoveListener onRemove = new DraggableListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    adapter.remove(adapter.getItem(which));
                }
            };

            // The listeners are attached before the adapter.
            lv.setDropListener(onDrop);
            lv.setRemoveListener(onRemove);

            lv.setDivider(null);
            lv.setAdapter(adapter);
            lv.setExpanded(true);
            //LIST SHOLD START AND CONTENIUS FROM TOP OF SCROLLVIEW
            final ScrollView scrollView = (ScrollView) findViewById(R.id.answersLayoutScrollView);
            // Posted so that the scroll runs after the list has been laid out.
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.smoothScrollTo(0, 0);
                }
            });

            String quest;
            ArrayList<String> splicedQuestion = new ArrayList<>();
            String question = currentQuiz.getDate().getQuestion();
            String[] arr;


            quest = question.split("\\[")[0];
            if (quest.contains("\n"))
                quest.replace("\n", "");

            arr = question.split("\r\n");
            for (String anArr : arr) {
                if (anArr.length() > 0)
                    splicedQuestion.add(anArr);
            }


            // Grading listener of the check button.
            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkButton.setOnClickListener(null);

                    boolean answerIsCorrect = true;
                    // Position f must hold id f+1: the order [1, 3, 2] fails at position 1, while
                    // [1, 2, 3] passes.
                    for (int f = 0; f < adapter.getCount(); f++) {
                        if (f + 1 != ((Answer) adapter.getItem(f)).getRightNumberID())
                            answerIsCorrect = false;
                    }


                    if (answerIsCorrect) {
                        CorrectAnswer();
                        isTimerRunning = false;
                        allImagesIsLoaded=false;
                    } else {
                        WrongAnswer();
                        isTimerRunning = false;
                        allImagesIsLoaded=false;

                    }
                    // Reset so that a rebuilt quiz starts over.
                    firstIsLoaded[0] = false;
                    adapter.notifyDataSetChanged();
                }
            });

            // Unlock: pays the skip price, sorts the list into the right order, and then grades
            // it.
            btnUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final boolean[] answerIsCorrect = {true};
                    final int unlockPrice = currentModule.getSkipPrice();
                    final int currPoints = AppManager.getInstance().getProgress().getPoints();
                    final CustomButtonFlat unlockOkButton = (CustomButtonFlat) findViewById(R.id.unlock_popup_ok_btn);
                    final CustomButtonFlat unlockCancelButton = (CustomButtonFlat) findViewById(R.id.unlock_popup_cancel_btn);

                    // Not enough points shows the error dialog instead.
                    if (currPoints - unlockPrice < 0) {
                        findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.errorLayout).findViewById(R.id.text_view_dialog_error)).setText(getResources().getString(R.string.not_enought_points));
                        errorDialogOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                enableViews();
                                findViewById(R.id.errorLayout).setVisibility(View.GONE);
                            }
                        });
                        return;
                    } else {
                        // PRICE INIT
                        initPoint(0);
                        unlockPopup.setVisibility(View.VISIBLE);
                        unlockCancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unlockPopup.setVisibility(View.GONE);
                                enableViews();
                            }
                        });
                        unlockOkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unlockPopup.setVisibility(View.GONE);
                                // move each answer into its right position
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    // Selection-style sort: for each position i, the item with id
                                    // i+1 found later in the list is moved to i. [3, 1, 2] becomes
                                    // [1, 3, 2] at i = 0 and [1, 2, 3] at i = 1.
                                    if (i + 1 != ((Answer) adapter.getItem(i)).getRightNumberID()) {
                                        for (int j = i + 1; j < adapter.getCount(); j++) {
                                            if (i + 1 == ((Answer) adapter.getItem(j)).getRightNumberID()) {
                                                Answer item = (Answer) adapter.getItem(j);
                                                adapter.remove(item);
                                                adapter.insert(item, i);

                                            }
                                        }
                                    }
                                }

                                // Grades the sorted list the same way as the check button.
                                for (int f = 0; f < adapter.getCount(); f++) {
                                    if (f + 1 != ((Answer) adapter.getItem(f)).getRightNumberID())
                                        answerIsCorrect[0] = false;
                                }

                                // Deducts the price and records the unlock exchange before the
                                // result.
                                AppManager.getInstance().getProgress().setPoints(currPoints - unlockPrice);
                                pushExchanges(true);
                                if (answerIsCorrect[0]) {
                                    CorrectAnswer();
                                } else {
                                    WrongAnswer();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // Offline image quiz: hides the question and shows a retry dialog.
            textView.setVisibility(View.GONE);
            errorDialogOK.setText(getResources().getString(R.string.network_error_dialog_retry_text));

            ((TextView) findViewById(R.id.errorLayout).findViewById(R.id.text_view_dialog_error)).setText(getResources().getString(R.string.course_network_error_text));
            // Retry clears its own listener and builds again.
            errorDialogOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialogOK.setOnClickListener(null);
                    initReorderQuiz();
                }
            });

            findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.answers_loading_layout).setVisibility(View.GONE);
        }
    }


    /**
     * Builds the text-drag quiz (type 6). The question lines become rows of text segments with
     * drop places at "{digit" markers, the shuffled answers become draggable texts in the flow
     * layout, and every place, slot and the page are zones for dropZoneListener2. The check
     * compares the custom IDs in the filled places with the digit sequence taken from the
     * question.
     */
    private void initTextsDragQuiz(){

        // Hides an error dialog left over from an earlier build.
        if(findViewById(R.id.errorLayout).getVisibility()==View.VISIBLE){
            findViewById(R.id.errorLayout).setVisibility(View.GONE);
        }

        String question = currentQuiz.getDate().getQuestion();
        LinearLayout lrPlaceAnswers =  findViewById(R.id.answersLinearLayout);
        // Container for the question rows with places.
        places_linear_layout=  findViewById(R.id.text_drop_places_sub_parent);
        int draggableTextsCount = currentQuiz.getDate().getAllAnswers().size();

        answersRandomDragQuiz=new ArrayList<>();

        dragAnswersTextsLinearLayout =  findViewById(R.id.answers_linear_layout);
        dragAnswersTextsFlowLayout =  findViewById(R.id.flow_layout);
        ArrayList<String> splicedQuestion=new ArrayList<String>();

        // DragDropManager is set up for this quiz type before any zone is added.
        DragDropManager.getInstance().init(this, Integer.parseInt(currentQuiz.getType()));
        lrPlaceAnswers.setVisibility(View.GONE);
        findViewById(R.id.hint_button_layout).setVisibility(View.GONE);
        answerViewsArrayList = new ArrayList<>(currentQuiz.getDate().getAllAnswers().size());
        z=0;
        int correctSequenceNumber=0;
        // The whole page is a zone, so a release outside every place returns the text to its slot.
        DragDropManager.getInstance().addDropZone(generalLayout, dropZoneListener2);
        for(int i=0;i< generalLayout.getChildCount();i++){
            if(!(generalLayout.getChildAt(i) instanceof PlaceParentRelativeLayout)||
                    !(generalLayout.getChildAt(i) instanceof ScaledImageView)||
                    !(generalLayout.getChildAt(i) instanceof ScaledEmptyView)){
                DragDropManager.getInstance().addDropZone(generalLayout.getChildAt(i), dropZoneListener2);
            }
        }
        boolean isHtml=false;
        String quest = question.split("\\[!")[0];
        if (quest.contains("\n")) quest.replace("\n", "");
        // "[!html!]" marks questions with coloured tags. The question keeps only the text after
        // the last "!]": "[!html!]Pick {1} here" becomes "Pick {1} here".
        if (question.contains("[!html!]")) {
            isHtml=true;
            question = question.substring(question.lastIndexOf("!]") + 2);
        }
        // The raw marker is stripped the same way.
        if (question.contains("[!raw!]")) {
            question = question.substring(question.lastIndexOf("!]") + 2);
        }
        // ImageDragQuiz.extractDigits supplies the expected digit string used by check and unlock.
        final String sequenceOfRightAnswers = extractDigits(question);
        // Lines are split on CRLF, and empty lines are dropped.
        String[] arr= question.split("\r\n");
        for (String line: arr){
            if(line.length()>0) {
                splicedQuestion.add(line);
            }
        }
        typeInCorrects = new Boolean[currentQuiz.getDate().getAllAnswers().size()];
        for(int k=0;k<typeInCorrects.length;k++){
            typeInCorrects[k]=false;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int leftMargin=0;
        boolean isOpened=false;
        boolean isFirst=false;
        // Fresh cell list for this quiz.
        mGridItemParentArray= new ArrayList<>();
        // Places in creation order.
        ArrayList<RelativeLayout> mPlaceItemParentArray = new ArrayList<>();
        // ID is the original index. rightNumberID is the answer's order among right answers, and
        // -1 for wrong ones: answers [right, wrong, right] get 0, -1 and 1.
        for(int i=0;i<draggableTextsCount;i++) {
            answersRandomDragQuiz.add(currentQuiz.getDate().getAnswer(i));
            answersRandomDragQuiz.get(i).setID(i);
            // Right answers are numbered in sequence from 0.
            if(currentQuiz.getDate().getAnswer(i).getCorrect()){ answersRandomDragQuiz.get(i).setRightNumberID(correctSequenceNumber); correctSequenceNumber++;}
            else {
                answersRandomDragQuiz.get(i).setRightNumberID(-1);
            }
        }
        // Swaps each position with a random one.
        for(int i=0;i<draggableTextsCount;i++) {
            Random r = new Random();
            int j = r.nextInt(draggableTextsCount);
            Answer tempAnswer=answersRandomDragQuiz.get(i);
            answersRandomDragQuiz.set(i,answersRandomDragQuiz.get(j));
            answersRandomDragQuiz.set(j,tempAnswer);
        }
        // Numbers the places across all lines; in unlock, place k receives the text whose
        // correctNumber is k.
        int nextPlace=0;
        for(int i=0;i<splicedQuestion.size();i++){
            String aSplicedQuestion = splicedQuestion.get(i);
            // Lines containing "{" get places; other lines are plain text.
            if(aSplicedQuestion.contains("{")){
                LinearLayout currentPlaceParent = new LinearLayout(this);
                currentPlaceParent.setOrientation(LinearLayout.HORIZONTAL);
                int layHorizontalWeightSum=0;
                // Splitting "I {1} like {2} it" on "{" plus a digit gives "I ", "} like " and "}
                // it".
                String[] slits= aSplicedQuestion.split("[{][0-9]");
                for(int j=0;j<slits.length;j++){
                    String s1= slits[j];
                    // Every later piece starts with the rest of its marker up to "}", which is cut
                    // off: "} like " becomes " like ".
                    if(s1.contains("}")){
                        s1 = s1.substring(s1.lastIndexOf("}") + 1);
                    }
                    TextView segmentText = new TextView(this);
                    segmentText.setTextColor(Color.BLACK);
                    segmentText.setText(s1);
                    segmentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeForDynamicTexts);
                    segmentText.setGravity(Gravity.BOTTOM);
                    LinearLayout.LayoutParams segmentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    List<Integer> fromList = new ArrayList<>();
                    List<Integer> toList = new ArrayList<>();
                    // Tracks an open '<' within the segment.
                    Boolean beginTag = false;
                    char[] carArr = s1.toCharArray();
                    // Collects the ranges from '<' to '>' that get their own color
                    for (int k = 0; k < carArr.length; k++) {
                        // Colour ranges run from '<' to the next '>' or "/>": in "a <b> c" the
                        // span covers indexes 2 to 4, "<b>".
                        if (carArr[k] == '<') {
                            beginTag = true;
                            fromList.add(k);
                        }

                        // "/>" closes a range at its '>'.
                        if (k < carArr.length - 1 && carArr[k] == '/' && carArr[k + 1] == '>') {
                            isOpened = false;
                            if (beginTag) {
                                beginTag = false;
                            } else fromList.add(0);
                            toList.add((k + 1));
                        } else if (carArr[k] == '>') {
                            if (beginTag) {
                                beginTag = false;
                            } else {
                                isOpened = false;
                                fromList.add(0);
                            }
                            toList.add(k);
                        }
                    }

                    // An unclosed '<' colours to the end of the segment and sets isOpened.
                    if (beginTag) {
                        isOpened = true;
                        toList.add(carArr.length - 1);
                    }

                    // isOpened carries over, so a segment after an unclosed tag is coloured from
                    // index 0, to its end if it has no '>'.
                    if (isOpened && !beginTag) {
                        fromList.add(0);
                        toList.add(s1.length() - 1);
                    }

                    // Spans are applied only when at least one range was found.
                    if (fromList.size() > 0 && toList.size() > 0) {
                        Spannable spannable = new SpannableString(s1);
                        for (int k = 0; k < toList.size(); k++) {
                            // Html questions colour ranges green_text; others colour them black.
                            if(isHtml){
                                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_text)), fromList.get(k), (toList.get(k)+1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }else {
                                spannable.setSpan(new ForegroundColorSpan(Color.BLACK), fromList.get(k), (toList.get(k) + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        segmentText.setText(spannable);
                    }
                    // The first segment of each line gets a zero left margin.
                    if(j==0&&!isFirst){
                        isFirst=true;
                        leftMargin=0;
                        segmentParams.setMargins(leftMargin,0,0,0);
                    }
                    segmentText.setLayoutParams(segmentParams);
                    currentPlaceParent.setGravity(Gravity.BOTTOM);
                    currentPlaceParent.addView(segmentText);
                    // A place goes between pieces; none follows the last piece.
                    if(j<slits.length-1) {
                        PlaceParentRelativeLayout placeParentLayout = new PlaceParentRelativeLayout(this);
                        TextView placeEmptyText= new TextView(this);
                        // The hint is tagged "placeEmpty" plus the place number and drawn as
                        // single-line transparent text.
                        placeEmptyText.setTag("placeEmpty" + (nextPlace));
                        placeEmptyText.setText(getResources().getString(R.string.draggable_hint_text));
                        placeEmptyText.setTextColor(Color.TRANSPARENT);
                        placeEmptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.draggable_texts_size));
                        placeEmptyText.setMaxLines(1);
                        placeEmptyText.setSingleLine(true);
                        // Each place is a drop zone.
                        DragDropManager.getInstance().addDropZone(placeParentLayout, dropZoneListener2);
                        // Id, correct number and tags all derive from nextPlace.
                        placeParentLayout.setID(AppManager.PlaceItemParentID + nextPlace);
                        placeParentLayout.setBackgroundResource(R.drawable.drag_text_passive_bg);
                        placeParentLayout.setCorrectNumber(nextPlace);
                        placeParentLayout.setTag("placeParent" + (nextPlace));
                        placeParentLayout.setCustomTag("placeParent" + (nextPlace));
                        placeParentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                        mPlaceItemParentIDArray.add(placeParentLayout.getId());
                        mPlaceItemParentTagArray.add((String)placeParentLayout.getTag());
                        mPlaceItemParentArray.add(placeParentLayout);
                        placeParentLayout.addView(placeEmptyText);
                        currentPlaceParent.addView(placeParentLayout);
                        layHorizontalWeightSum = layHorizontalWeightSum + 1;
                        z++;
                        nextPlace++;
                    }
                }
                // The weight sum equals the number of places in the line.
                currentPlaceParent.setWeightSum((float)layHorizontalWeightSum);
                places_linear_layout.addView(currentPlaceParent);
            }else {
                // Plain line: one full-width segment with the same colour ranges.
                LinearLayout currentPlaceParent = new LinearLayout(this);
                currentPlaceParent.setOrientation(LinearLayout.HORIZONTAL);
                TextView segmentText = new TextView(this);
                segmentText.setTextColor(Color.BLACK);
                segmentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeForDynamicTexts);
                segmentText.setText(aSplicedQuestion);
                LinearLayout.LayoutParams segmentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                List<Integer> fromList = new ArrayList<>();
                List<Integer> toList = new ArrayList<>();
                Boolean beginTag = false;
                char[] carArr = aSplicedQuestion.toCharArray();
                for (int k = 0; k < carArr.length; k++) {
                    if (carArr[k] == '<') {
                        beginTag = true;
                        fromList.add(k);
                    }

                    if (k < carArr.length - 1 && carArr[k] == '/' && carArr[k + 1] == '>') {
                        isOpened = false;
                        if (beginTag) {
                            beginTag = false;
                        } else fromList.add(0);
                        toList.add((k + 1));
                    } else if (carArr[k] == '>') {
                        if (beginTag) {
                            beginTag = false;
                        } else {
                            fromList.add(0);
                        }
                        toList.add(k);
                    }
                }

                if (beginTag) {
                    isOpened = true;
                    toList.add(carArr.length - 1);
                }

                if (isOpened && !beginTag) {
                    fromList.add(0);
                    toList.add(aSplicedQuestion.length() - 1);
                }

                if (fromList.size() > 0 && toList.size() > 0) {
                    Spannable spannable = new SpannableString(aSplicedQuestion);
                    for (int k = 0; k < toList.size(); k++) {
                        if(isHtml){
                            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_text)), fromList.get(k), (toList.get(k)+1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }else {
                            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), fromList.get(k), (toList.get(k) + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    segmentText.setText(spannable);
                }
                // The first segment of the line gets zero margin.
                if(!isFirst){
                    isFirst=true;
                    leftMargin=0;
                    segmentParams.setMargins(leftMargin,0,0,0);
                }
                segmentText.setLayoutParams(segmentParams);
                currentPlaceParent.addView(segmentText);
                if(aSplicedQuestion.length()>22) {
                    TextView segmentTextBack = new TextView(this);
                    segmentTextBack.setVisibility(View.GONE);
                    currentPlaceParent.addView(segmentTextBack);
                }
                currentPlaceParent.setGravity(Gravity.BOTTOM);
                places_linear_layout.addView(currentPlaceParent);
            }
            // Reset per line, so every line's first segment gets zero margin.
            isFirst=false;
        }
        // The quiz is shown only when no error dialog is up.
        if(findViewById(R.id.errorLayout).getVisibility()!=View.VISIBLE) {
            dragAnswersTextsLinearLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.text_drop_places_parent).setVisibility(View.VISIBLE);
            checkButton.setClickable(true);
        }
        // One slot per shuffled answer.
        for(int i=0;i<draggableTextsCount;i++){
            final String text = answersRandomDragQuiz.get(i).getText();
            AnswerParentRelativeLayout answerImageParentRLayout = new AnswerParentRelativeLayout(this);
            answerImageParentRLayout.setPadding((int)getResources().getDimension(R.dimen.drag_text_padding_left),0,(int)getResources().getDimension(R.dimen.drag_text_padding_left),0);
            answerImageParentRLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            answerImageParentRLayout.setGravity(Gravity.CENTER);
            // The slot tag "TAG"+i is also set on the text, so returns find the right slot.
            answerImageParentRLayout.setCustomTag("TAG"+i);
            answerImageParentRLayout.setID(AppManager.GridItemParentID+i);
            // A copy of the text in hint colour under the draggable text; it stays in the slot
            // when the text is dragged away.
            TextView answerEmptyTextView = new TextView(this);
            answerEmptyTextView.setText(text);
            answerEmptyTextView.setPadding(AppManager.dpToPx(3.0),0,AppManager.dpToPx(3.0),0);
            answerEmptyTextView.setTextColor(getResources().getColor(R.color.draggable_texts_hint_color));
            answerEmptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeForDynamicTexts);
            answerEmptyTextView.setSingleLine(true);
            answerEmptyTextView.setMaxLines(1);
            // The draggable text proper, on top of the hint copy.
            DraggableTextView answerTextView = new DraggableTextView(this);
            answerTextView.setText(text);
            answerTextView.setPadding(AppManager.dpToPx(3.0),0,AppManager.dpToPx(3.0),0);
            answerTextView.setTextColor(getResources().getColor(R.color.draggable_texts_color));
            answerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeForDynamicTexts);
            answerTextView.setSingleLine(true);
            answerTextView.setMaxLines(1);
            // Pressing the text starts a drag through DraggableTextTouchListener.
            answerTextView.setOnTouchListener(new DraggableTextTouchListener());
            // customID is rightNumberID plus AppManager.GridItemImageID.
            answerTextView.setCustomID(answersRandomDragQuiz.get(i).getRightNumberID() + AppManager.GridItemImageID);
            // correctNumber is rightNumberID, matched against a place's correct number in unlock.
            answerTextView.setCorrectNumber(answersRandomDragQuiz.get(i).getRightNumberID());
            answerTextView.setCustomTag("TAG"+i);
            answerImageParentRLayout.addView(answerEmptyTextView);
            answerImageParentRLayout.addView(answerTextView);
            // Each slot is a drop zone, so texts can be dropped back onto it.
            DragDropManager.getInstance().addDropZone(answerImageParentRLayout, dropZoneListener2);
            // Slots are inserted at their shuffle index.
            dragAnswersTextsFlowLayout.addView(answerImageParentRLayout,i);
            mGridItemParentIDArray.add(answerImageParentRLayout.getId());
            mGridItemParentArray.add(answerImageParentRLayout);
        }
        // Unlock: when affordable, it returns placed texts to their slots, puts each text into the
        // place with an equal correct number, pays, records the exchange and grades.
        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int unlockPrice = currentModule.getSkipPrice();
                final int currPoints =   AppManager.getInstance().getProgress().getPoints();
                final CustomButtonFlat unlockOkButton =
                        findViewById(R.id.unlock_popup_ok_btn);
                final CustomButtonFlat unlockCancelButton =
                        findViewById(R.id.unlock_popup_cancel_btn);

                // One-element arrays so that the inner listeners can assign to them.
                final LinearLayout[] lrAnswersChildUnlock = new LinearLayout[1];
                final DraggableTextView[] currentDraggableText = new DraggableTextView[1];
                final PlaceParentRelativeLayout[] currentParent = new PlaceParentRelativeLayout[1];
                // Not enough points shows the error dialog instead.
                if(currPoints-unlockPrice<0){
                    findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.errorLayout).findViewById(R.id.text_view_dialog_error)).setText(getResources().getString(R.string.not_enought_points));
                    errorDialogOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            enableViews();
                             findViewById(R.id.errorLayout).setVisibility(View.GONE);
                        }
                    });

                }else {
                    initPoint(0);
                    unlockPopup.setVisibility(View.VISIBLE);
                    unlockCancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unlockPopup.setVisibility(View.GONE);
                        }
                    });
                    unlockOkButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The unlock listener is removed, so it works once.
                            btnUnlock.setOnClickListener(null);
                            unlockPopup.setVisibility(View.GONE);
                            // First pass: empties every place, sending texts back to their slots
                            // and hiding the hints.
                            for(int k=0;k<places_linear_layout.getChildCount();k++){
                                if(!(places_linear_layout.getChildAt(k) instanceof LinearLayout))continue;
                                lrAnswersChildUnlock[0] = (LinearLayout) places_linear_layout.getChildAt(k);
                                for (int i = 0; i < lrAnswersChildUnlock[0].getChildCount(); i++) {
                                    if (!(lrAnswersChildUnlock[0].getChildAt(i) instanceof PlaceParentRelativeLayout))continue;
                                    currentParent[0] = (PlaceParentRelativeLayout) lrAnswersChildUnlock[0].getChildAt(i);
                                    for (int j = 0; j < currentParent[0].getChildCount(); j++) {
                                        if(currentParent[0].getChildAt(j) instanceof DraggableTextView){
                                            currentDraggableText[0] =(DraggableTextView) currentParent[0].getChildAt(j);
                                            currentParent[0].setBackgroundColor(getResources().getColor(R.color.draggable_texts_color));

                                            // The text leaves the place before it joins its slot.
                                            currentParent[0].removeView(currentDraggableText[0]);
                                            // The slot is found by custom tag.
                                            for(int u=0;u< dragAnswersTextsFlowLayout.getChildCount();u++){
                                                AnswerParentRelativeLayout currentDropZone = (AnswerParentRelativeLayout)dragAnswersTextsFlowLayout.getChildAt(u);
                                                if(currentDropZone.getCustomTag().equals(currentDraggableText[0].getCustomTag())){
                                                    currentDropZone.addView(currentDraggableText[0]);}
                                            }
                                        }else if(currentParent[0].getChildAt(j) instanceof TextView){
                                            // Hides the place's hint text.
                                            currentParent[0].getChildAt(j).setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }
                            int y;
                            // Second pass: each slot's text goes to the place whose correctNumber
                            // equals its own; wrong answers (-1) match no place and stay.
                            for(AnswerParentRelativeLayout gridItemParent:mGridItemParentArray) {
                                for(int i=0;i<gridItemParent.getChildCount();i++) {
                                    if(gridItemParent.getChildAt(i) instanceof DraggableTextView){
                                        DraggableTextView sequenceText = (DraggableTextView)gridItemParent.getChildAt(i);
                                        for (y = 0; y < places_linear_layout.getChildCount(); y++) {
                                            if (!(places_linear_layout.getChildAt(y) instanceof LinearLayout))continue;
                                            lrAnswersChildUnlock[0] = (LinearLayout) places_linear_layout.getChildAt(y);
                                            for (int d = 0; d < lrAnswersChildUnlock[0].getChildCount(); d++) {
                                                if (!(lrAnswersChildUnlock[0].getChildAt(d) instanceof PlaceParentRelativeLayout))continue;
                                                PlaceParentRelativeLayout sequencePlace = (PlaceParentRelativeLayout) lrAnswersChildUnlock[0].getChildAt(d);
                                                if (sequenceText.getCorrectNumber() == sequencePlace.getCorrectNumber()) {
                                                    // Detaches the text from its slot or place before
                                                    // adding it.
                                                    if(sequenceText.getParent()!=null) {
                                                        if(sequenceText.getParent() instanceof  AnswerParentRelativeLayout){
                                                            ((AnswerParentRelativeLayout) sequenceText.getParent()).removeView(sequenceText);
                                                        }else if(sequenceText.getParent() instanceof PlaceParentRelativeLayout){
                                                            ((PlaceParentRelativeLayout) sequenceText.getParent()).removeView(sequenceText);
                                                        }
                                                    }
                                                    sequenceText.setBackgroundResource(R.drawable.drag_text_active_bg);
                                                    sequenceText.setTextColor(getResources().getColor(R.color.draggable_texts_color));
                                                    sequencePlace.addView(sequenceText);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Charges the skip price and records the exchange.
                            AppManager.getInstance().getProgress().setPoints(currPoints-unlockPrice);
                            pushExchanges(true);
                            final ArrayList<Integer> droppedImagesIdArray = new ArrayList<>();
                            boolean answerIsCorrect = true;
                            // Collects the IDs in reading order, as the check does.
                            for (y = 0; y < places_linear_layout.getChildCount(); y++) {
                                if (!(places_linear_layout.getChildAt(y) instanceof LinearLayout))continue;
                                lrAnswersChildUnlock[0] = (LinearLayout) places_linear_layout.getChildAt(y);
                                for (int i = 0; i < lrAnswersChildUnlock[0].getChildCount(); i++) {
                                    if (!(lrAnswersChildUnlock[0].getChildAt(i) instanceof PlaceParentRelativeLayout))continue;
                                    for (int j = 0; j < ((PlaceParentRelativeLayout) lrAnswersChildUnlock[0].getChildAt(i)).getChildCount(); j++) {
                                        if (((PlaceParentRelativeLayout) lrAnswersChildUnlock[0].getChildAt(i)).getChildAt(j) instanceof DraggableTextView) {
                                            droppedImagesIdArray.add(((DraggableTextView) ((PlaceParentRelativeLayout) lrAnswersChildUnlock[0].getChildAt(i)).getChildAt(j)).getCustomID());
                                        }
                                    }
                                }
                            }
                            // Dropped ids are compared, minus 30, with the expected digit sequence
                            if (droppedImagesIdArray.size() != 0) {
                                for (int r = 0; r < droppedImagesIdArray.size(); r++) {
                                    if ((droppedImagesIdArray.get(r) - 30) != Integer.parseInt(String.valueOf(sequenceOfRightAnswers.charAt(r)))) {
                                        answerIsCorrect = false;
                                    }
                                }
                            } else answerIsCorrect = false;
                            if (answerIsCorrect) {
                                CorrectAnswer();
                            } else {
                                WrongAnswer();
                            }
                        }
                    });
                }
            }
        });
        // Grading listener of the check button.
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // One judgment per quiz.
                checkButton.setOnClickListener(null);
                final ArrayList<Integer> droppedImagesIdArray = new ArrayList<>();
                boolean answerIsCorrect=true;
                // Walks row by row, left to right. Empty places are skipped, so the r-th filled
                // place is compared with the r-th digit.
                for (int y = 0; y < places_linear_layout.getChildCount(); y++) {
                    if (!(places_linear_layout.getChildAt(y) instanceof LinearLayout))continue;
                    LinearLayout lrAnswersChildCheck = (LinearLayout) places_linear_layout.getChildAt(y);
                    for (int i = 0; i < lrAnswersChildCheck.getChildCount(); i++) {
                        if (!(lrAnswersChildCheck.getChildAt(i) instanceof PlaceParentRelativeLayout))continue;
                        for (int j = 0; j < ((PlaceParentRelativeLayout) lrAnswersChildCheck.getChildAt(i)).getChildCount(); j++) {
                            if (((PlaceParentRelativeLayout) lrAnswersChildCheck.getChildAt(i)).getChildAt(j) instanceof DraggableTextView) {
                                droppedImagesIdArray.add(((DraggableTextView) ((PlaceParentRelativeLayout) lrAnswersChildCheck.getChildAt(i)).getChildAt(j)).getCustomID());
                            }
                        }
                    }
                }
                // The filled count must equal the digit count first. With digits "102", three
                // filled places whose IDs read 1, 0 and 2 after the offset pass; a fourth filled
                // place fails the length test.
                if(droppedImagesIdArray.size()==sequenceOfRightAnswers.length()){
                    for (int r = 0; r < droppedImagesIdArray.size(); r++) {
                        if ((droppedImagesIdArray.get(r) - 30) != Integer.parseInt(String.valueOf(sequenceOfRightAnswers.charAt(r)))) {
                            answerIsCorrect = false;
                        }
                    }
                }else answerIsCorrect=false;
                if (answerIsCorrect) {
                    CorrectAnswer();
                } else {
                    WrongAnswer();
                }


            }
        });
    }

    /**
     * Builds the image-drag quiz (type 7), online only. The answers are shuffled into grid cells
     * and their images load through Volley; the first image to arrive sets the size of the
     * question rows, empty places and empty cell backgrounds. The check compares the custom IDs of
     * the images in places, in place order, with the digit sequence of the question.
     */
    private void initImagesDragQuiz() {

        // Pixel size for the question texts of this quiz.
        int textSize = getResources().getDimensionPixelSize(R.dimen.drag_image_text_size);

        // Offline: error dialog with a retry.
        if (AppManager.getInstance().isConnectedToInternet()) {

            if (findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE)
                findViewById(R.id.errorLayout).setVisibility(View.GONE);

            // Clears Volley's cache so that images are fetched fresh.
            mRequestQueue.getCache().clear();

            textView.setVisibility(View.VISIBLE);
            findViewById(R.id.answers_loading_layout).setVisibility(View.VISIBLE);
            String question = currentQuiz.getDate().getQuestion();

            LinearLayout lrPlaceAnswers = (LinearLayout) findViewById(R.id.answersLinearLayout);

            // Container for the question rows with places.
            places_linear_layout = (LinearLayout) findViewById(R.id.image_drop_places_sub_parent);

            int draggableImagesCount = currentQuiz.getDate().getAllAnswers().size();

            answersRandomDragQuiz = new ArrayList<>();
            // A placeholder row, replaced when the first image builds the rows.
            layHorizontal = new LinearLayout(QuizQuestionPageActivity.this);

            ArrayList<String> splicedQuestion = new ArrayList<>();

            DragDropManager.getInstance().init(this, Integer.parseInt(currentQuiz.getType()));

            lrPlaceAnswers.setVisibility(View.GONE);
            findViewById(R.id.hint_button_layout).setVisibility(View.GONE);

            answerViewsArrayList = new ArrayList<>(currentQuiz.getDate().getAllAnswers().size());
            z = 0;
            int correctSequenceNumber = 0;

            // The page and its children become zones for dropZoneListener1.
            DragDropManager.getInstance().addDropZone(generalLayout, dropZoneListener1);
            for (int i = 0; i < generalLayout.getChildCount(); i++) {
                if (!(generalLayout.getChildAt(i) instanceof PlaceParentRelativeLayout) || !(generalLayout.getChildAt(i) instanceof ScaledImageView) || !(generalLayout.getChildAt(i) instanceof ScaledEmptyView))
                    DragDropManager.getInstance().addDropZone(generalLayout.getChildAt(i), dropZoneListener1);
            }

            // The html marker is stripped only when the text before the first "[!" contains a
            // newline.
            String quest = question.split("\\[!")[0];
            if (quest.contains("\n") && question.contains("[!html!]"))
                question = question.substring(question.lastIndexOf("!]") + 2);

            // The raw marker is stripped after the last "!]".
            if (question.contains("[!raw!]"))
                question = question.substring(question.lastIndexOf("!]") + 2);

            // Expected digit string for the check.
            String sequenceOfRightAnswers = extractDigits(question);

            for (String anArr : question.split("\r\n")) {
                if (anArr.length() > 0) {
                    splicedQuestion.add(anArr);

                }
            }

            typeInCorrects = new Boolean[currentQuiz.getDate().getAllAnswers().size()];
            for (int d = 0; d < typeInCorrects.length; d++) {
                typeInCorrects[d] = false;
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int leftMargin[] = {0};
            boolean isOpened[] = {false};
            boolean isFirst[] = {false};
            boolean currentLoadedImageIsFirst[] = {true};

            mGridItemParentArray = new ArrayList<>();
            ArrayList<RelativeLayout> mPlaceItemParentArray = new ArrayList<>();
            ArrayList<ScaledEmptyView> mGridItemsEmptyViewArray = new ArrayList<>();

            // Same numbering as the text quiz: right answers 0, 1, 2…, wrong answers -1.
            for (int f = 0; f < draggableImagesCount; f++) {
                answersRandomDragQuiz.add(currentQuiz.getDate().getAnswer(f));
                answersRandomDragQuiz.get(f).setID(f);
                if (currentQuiz.getDate().getAnswer(f).getCorrect()) {
                    answersRandomDragQuiz.get(f).setRightNumberID(correctSequenceNumber);
                    correctSequenceNumber++;
                } else
                    answersRandomDragQuiz.get(f).setRightNumberID(-1);
            }

            // Swaps each position with a random one.
            for (int k = 0; k < draggableImagesCount; k++) {

                Random r = new Random();
                int j = r.nextInt(draggableImagesCount);

                Answer temp = answersRandomDragQuiz.get(k);
                answersRandomDragQuiz.set(k, answersRandomDragQuiz.get(j));
                answersRandomDragQuiz.set(j, temp);

            }

            // One grid cell per shuffled answer, each a drop zone; cell k later receives image k.
            for (int l = 0; l < draggableImagesCount; l++) {

                View answerImageParentLayout = getLayoutInflater().inflate(R.layout.draggable_image_answers_grid_item, null, false);

                final AnswerParentRelativeLayout answerImageParentRLayout = (AnswerParentRelativeLayout) answerImageParentLayout.findViewById(R.id.answer_item_relative_layout);

                // Cell ids follow GridItemParentID plus the index.
                answerImageParentRLayout.setID(AppManager.GridItemParentID + l);
                DragDropManager.getInstance().addDropZone(answerImageParentRLayout, dropZoneListener1);

                mGridItemParentIDArray.add(answerImageParentRLayout.getId());

                mGridItemParentArray.add(answerImageParentRLayout);
            }

            // One slot per answer.
            loadedBitmapsArray = new Bitmap[answersRandomDragQuiz.size()];

            imageDragAnswersGridView = (ExpandableHeightGridView) findViewById(R.id.image_drag_answers_grid_view);

            // Landscape pads the grid by a quarter of displayHeight on each side: 1920 gives 480
            // px.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                imageDragAnswersGridView.setPadding(displayHeight / 4, AppManager.dpToPx(16), displayHeight / 4, 0);
                AppManager.setConfigForOrientation(false);
            } else
                AppManager.setConfigForOrientation(true);

            // Object for loading the draggable images
            ImageLoader mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
                // LruCache counts entries by default, so at most 10 bitmaps are kept.
                private final LruCache<String, Bitmap> mCache = new LruCache<>(10);

                public void putBitmap(String url, Bitmap bitmap) {
                    mCache.put(url, bitmap);
                }

                public Bitmap getBitmap(String url) {
                    return mCache.get(url);
                }
            });

            // Unlock: when affordable, returns images to the grid, moves each one to its numbered
            // place, pays and passes the quiz.
            btnUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int unlockPrice = currentModule.getSkipPrice();
                    final int currPoints = AppManager.getInstance().getProgress().getPoints();
                    final CustomButtonFlat unlockOkButton = (CustomButtonFlat) findViewById(R.id.unlock_popup_ok_btn);
                    CustomButtonFlat unlockCancelButton = (CustomButtonFlat) findViewById(R.id.unlock_popup_cancel_btn);
                    // Not enough points shows the error dialog instead.
                    if (currPoints - unlockPrice < 0) {
                        findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.errorLayout).findViewById(R.id.text_view_dialog_error)).setText(getString(R.string.not_enought_points));
                        errorDialogOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {


                                enableViews();

                                findViewById(R.id.errorLayout).setVisibility(View.GONE);

                            }
                        });
                    } else {
                        initPoint(0);
                        unlockPopup.setVisibility(View.VISIBLE);
                        unlockCancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unlockPopup.setVisibility(View.GONE);
                            }
                        });
                        unlockOkButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The unlock listener is removed, so it works once.
                                btnUnlock.setOnClickListener(null);
                                unlockPopup.setVisibility(View.GONE);

                                ArrayList<Integer> unlockImageParentsIdArray = new ArrayList<>();
                                ArrayList<Integer> unlockImagesIdArray = new ArrayList<>();

                                // Sends every image in layHorizontal's places back to the grid
                                // cell with its tag.
                                for (int i = 0; i < layHorizontal.getChildCount(); i++) {
                                    if (layHorizontal.getChildAt(i) instanceof RelativeLayout) {
                                        RelativeLayout currentParent = (RelativeLayout) layHorizontal.getChildAt(i);
                                        for (int d = 0; d < currentParent.getChildCount(); d++) {
                                            if (currentParent.getChildAt(d) instanceof PlaceParentRelativeLayout) {
                                                PlaceParentRelativeLayout currentSubParent = (PlaceParentRelativeLayout) currentParent.getChildAt(d);
                                                unlockImageParentsIdArray.add(currentSubParent.getID());
                                                for (int j = 0; j < currentSubParent.getChildCount(); j++) {
                                                    if (currentSubParent.getChildAt(j) instanceof ScaledImageView) {
                                                        ScaledImageView currentImage = (ScaledImageView) currentSubParent.getChildAt(j);
                                                        currentSubParent.removeView(currentImage);
                                                        // The home cell is the grid child with the same
                                                        // custom tag.
                                                        for (int u = 0; u < imageDragAnswersGridView.getChildCount(); u++)
                                                            if (((AnswerParentRelativeLayout) imageDragAnswersGridView.getChildAt(u)).getCustomTag().equals(currentImage.getCustomTag()))
                                                                ((AnswerParentRelativeLayout) imageDragAnswersGridView.getChildAt(u)).addView(currentImage);
                                                        unlockImagesIdArray.add(currentImage.getCustomID());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Then each grid image whose correctNumber equals a place's number
                                // is added to that place's wrapper in layHorizontal.
                                for (int k = 0; k < mGridItemParentArray.size(); k++) {
                                    for (int i = 0; i < mGridItemParentArray.get(k).getChildCount(); i++) {
                                        if (mGridItemParentArray.get(k).getChildAt(i) instanceof ScaledImageView) {
                                            ScaledImageView sequenceImage = (ScaledImageView) mGridItemParentArray.get(k).getChildAt(i);
                                            for (int d = 0; d < layHorizontal.getChildCount(); d++) {
                                                if (layHorizontal.getChildAt(d) instanceof RelativeLayout) {
                                                    RelativeLayout sequencePlace = (RelativeLayout) layHorizontal.getChildAt(d);
                                                    for (int j = 0; j < sequencePlace.getChildCount(); j++) {
                                                        if (sequencePlace.getChildAt(j) instanceof PlaceParentRelativeLayout) {
                                                            PlaceParentRelativeLayout sequenceSubPlace = (PlaceParentRelativeLayout) sequencePlace.getChildAt(j);
                                                            // Numbers match the places' correctNumber, set from
                                                            // the piece position.
                                                            if (sequenceImage.getCorrectNumber() == sequenceSubPlace.getCorrectNumber()) {
                                                                if (sequenceImage.getParent() != null)
                                                                    ((AnswerParentRelativeLayout) sequenceImage.getParent()).removeView(sequenceImage);
                                                                sequencePlace.addView(sequenceImage);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Charges the skip price and records the exchange.
                                AppManager.getInstance().getProgress().setPoints(currPoints - unlockPrice);

                                pushExchanges(true);

                                // Unlock passes without grading.
                                CorrectAnswer();
                            }
                        });
                    }
                }
            });

            final LinearLayout loadingLayout = (LinearLayout) findViewById(R.id.answers_loading_layout);
            final ImageView loadingImageView = (ImageView) findViewById(R.id.answers_loading_image);

            // Looping loading animation until the first image arrives.
            AnimationDrawable animationLoading = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_animation);
            assert animationLoading != null;
            animationLoading.setOneShot(false);
            loadingImageView.setImageDrawable(animationLoading);
            animationLoading.start();

            // Loop for setting the loaded bitmaps to the draggable images and IDs and putting it in the grid array
            for (int k = 0; k < mGridItemParentArray.size(); k++) {

                // finalK ties the response to cell k and shuffled answer k.
                final int finalK = k;

                // The URL is the quiz_answers_url resource followed by the answer's text.
                mImageLoader.get(getResources().getString(R.string.quiz_answers_url) + answersRandomDragQuiz.get(k).getText(), new ImageLoader.ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {

                        // Callbacks without a bitmap are skipped.
                        if (response.getBitmap() != null) {

                            // The first loaded image builds the drop places and empty grid items in its size
                            if (currentLoadedImageIsFirst[0]) {

                                // The first image's size shapes every empty place and cell.
                                int bgWidth = response.getBitmap().getWidth();
                                int bgHeight = response.getBitmap().getHeight();

                                // Builds the question rows in the same way as the text quiz, with
                                // textSize and a fixed colour for tag ranges.
                                for (int i = 0; i < splicedQuestion.size(); i++) {
                                    String aSplicedQuestion = splicedQuestion.get(i);
                                    if (aSplicedQuestion.contains("{")) {

                                        // Each line with places gets a new row, which also becomes
                                        // the layHorizontal field.
                                        layHorizontal = new LinearLayout(QuizQuestionPageActivity.this);

                                        // Landscape rows get the same quarter padding as the grid.
                                        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                                            layHorizontal.setPadding(displayHeight / 4, 0, displayHeight / 4, 0);


                                        layHorizontal.setOrientation(LinearLayout.HORIZONTAL);

                                        int layHorizontalWeightSum = 0;

                                        // Pieces between "{" plus a digit, with the rest of each
                                        // marker cut off.
                                        for (int j = 0; j < aSplicedQuestion.split("[{][0-9]").length; j++) {
                                            String s = aSplicedQuestion.split("[{][0-9]")[j];
                                            if (s.contains("}"))
                                                s = s.substring(s.lastIndexOf("}") + 1);
                                            TextView tw4 = new TextView(QuizQuestionPageActivity.this);
                                            tw4.setTextColor(Color.BLACK);
                                            tw4.setText(s);
                                            tw4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                            tw4.setGravity(Gravity.BOTTOM);
                                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            final List<Integer> fromList = new ArrayList<>();
                                            final List<Integer> toList = new ArrayList<>();
                                            char[] carArr = s.toCharArray();
                                            Boolean beginTag = false;
                                            int t;
                                            for (t = 0; t < carArr.length; t++) {
                                                if (carArr[t] == '<') {
                                                    beginTag = true;
                                                    fromList.add(t);
                                                }
                                                if (t < carArr.length - 1 && carArr[t] == '/' && carArr[t + 1] == '>') {
                                                    isOpened[0] = false;
                                                    if (beginTag)
                                                        beginTag = false;
                                                    else
                                                        fromList.add(0);
                                                    toList.add(t + 1);
                                                } else if (carArr[t] == '>') {
                                                    if (beginTag)
                                                        beginTag = false;
                                                    else {
                                                        isOpened[0] = false;
                                                        fromList.add(0);
                                                    }
                                                    toList.add(t);
                                                }
                                            }
                                            if (beginTag) {
                                                isOpened[0] = true;
                                                toList.add(carArr.length - 1);
                                            }
                                            if (isOpened[0] && !beginTag) {
                                                fromList.add(0);
                                                toList.add(s.length() - 1);
                                            }
                                            if (fromList.size() > 0 && toList.size() > 0) {
                                                Spannable spannable = new SpannableString(s);
                                                for (t = 0; t < toList.size(); t++) {
                                                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#139446")), fromList.get(t), toList.get(t) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                }
                                                tw4.setText(spannable);
                                            }
                                            if (j == 0 && !isFirst[0]) {
                                                isFirst[0] = true;
                                                leftMargin[0] = 0;
                                                lp.setMargins(leftMargin[0], 0, 0, 0);
                                            }
                                            tw4.setLayoutParams(lp);
                                            layHorizontal.setGravity(Gravity.BOTTOM);

                                            layHorizontal.addView(tw4);

                                            // A place goes between pieces.
                                            if (j < aSplicedQuestion.split("[{][0-9]").length - 1) {

                                                // A wrapper with weight 1 holds the
                                                // PlaceParentRelativeLayout.
                                                RelativeLayout placeParentLayout = new RelativeLayout(QuizQuestionPageActivity.this);

                                                PlaceParentRelativeLayout placeParentSubLayout = new PlaceParentRelativeLayout(QuizQuestionPageActivity.this);

                                                ScaledEmptyView placeEmptyImage = new ScaledEmptyView(QuizQuestionPageActivity.this);

                                                placeParentLayout.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                                                placeParentSubLayout.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                                                placeEmptyImage.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                                                placeParentLayout.setPadding(AppManager.dpToPx(4), 0, AppManager.dpToPx(4), 0);

                                                placeParentSubLayout.setBackgroundResource(R.drawable.image_arrange_list_item_bg);
                                                // Ids follow PlaceItemParentID plus the piece index.
                                                placeParentSubLayout.setID(AppManager.PlaceItemParentID + j);

                                                placeParentSubLayout.setPadding(AppManager.dpToPx(4), AppManager.dpToPx(2), AppManager.dpToPx(4), AppManager.dpToPx(5.5));

                                                placeParentSubLayout.setTag("placeParent" + j);

                                                // Numbered by piece position in its line, so the
                                                // first place of every line is 0.
                                                placeParentSubLayout.setCorrectNumber(j);

                                                // A blank ARGB_8888 bitmap with the first image's
                                                // width and height gives the empty place the image's
                                                // size.
                                                Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
                                                placeEmptyImage.setImageBitmap(bitmap);
                                                placeEmptyImage.setBackgroundResource(R.drawable.place_empty_image_bg);
                                                placeEmptyImage.setTag("placeEmpty" + i);

                                                // Each place is a drop zone.
                                                DragDropManager.getInstance().addDropZone(placeParentSubLayout, dropZoneListener1);

                                                mPlaceItemParentIDArray.add(placeParentSubLayout.getId());

                                                mPlaceItemParentTagArray.add((String) placeParentSubLayout.getTag());

                                                placeParentSubLayout.addView(placeEmptyImage);

                                                mPlaceItemParentArray.add(placeParentSubLayout);

                                                placeParentLayout.addView(placeParentSubLayout);

                                                layHorizontal.addView(placeParentLayout);
                                                layHorizontalWeightSum++;

                                                z = z + 1;
                                            }
                                        }
                                        // The weight sum equals the places in the line.
                                        layHorizontal.setWeightSum(layHorizontalWeightSum);
                                        places_linear_layout.addView(layHorizontal);
                                    } else {
                                        // A plain line goes in a local row, so the layHorizontal
                                        // field is not replaced.
                                        LinearLayout layHorizontal = new LinearLayout(QuizQuestionPageActivity.this);
                                        layHorizontal.setOrientation(LinearLayout.HORIZONTAL);

                                        TextView tw4 = new TextView(QuizQuestionPageActivity.this);
                                        tw4.setTextColor(Color.BLACK);
                                        tw4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                                        tw4.setText(aSplicedQuestion);
                                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        final List<Integer> fromList = new ArrayList<>();
                                        final List<Integer> toList = new ArrayList<>();
                                        char[] carArr = aSplicedQuestion.toCharArray();
                                        Boolean beginTag = false;
                                        int t;
                                        for (t = 0; t < carArr.length; t++) {
                                            if (carArr[t] == '<') {
                                                beginTag = true;
                                                fromList.add(t);
                                            }
                                            if (t < carArr.length - 1 && carArr[t] == '/' && carArr[t + 1] == '>') {
                                                isOpened[0] = false;
                                                if (beginTag)
                                                    beginTag = false;
                                                else
                                                    fromList.add(0);
                                                toList.add(t + 1);
                                            } else if (carArr[t] == '>') {
                                                if (beginTag)
                                                    beginTag = false;
                                                else {
                                                    fromList.add(0);
                                                }
                                                toList.add(t);
                                            }
                                        }
                                        if (beginTag) {
                                            isOpened[0] = true;
                                            toList.add(carArr.length - 1);
                                        }
                                        if (isOpened[0] && !beginTag) {
                                            fromList.add(0);
                                            toList.add(aSplicedQuestion.length() - 1);
                                        }
                                        if (fromList.size() > 0 && toList.size() > 0) {
                                            Spannable spannable = new SpannableString(aSplicedQuestion);
                                            for (t = 0; t < toList.size(); t++) {
                                                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#139446")), fromList.get(t), toList.get(t) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                            tw4.setText(spannable);
                                        }

                                        if (!isFirst[0]) {
                                            isFirst[0] = true;
                                            leftMargin[0] = 0;
                                            lp.setMargins(leftMargin[0], 0, 0, 0);
                                        }

                                        tw4.setLayoutParams(lp);

                                        layHorizontal.addView(tw4);

                                        if (aSplicedQuestion.length() > 22) {
                                            EditText ed = new EditText(QuizQuestionPageActivity.this);
                                            ed.setVisibility(View.GONE);
                                            layHorizontal.addView(ed);
                                        }
                                        places_linear_layout.addView(layHorizontal);
                                    }
                                    // Reset per line for the zero left margin.
                                    isFirst[0] = false;
                                }

                                // Every cell gets an empty background image of the same size,
                                // which stays under the answer image.
                                for (int f = 0; f < mGridItemParentArray.size(); f++) {
                                    ScaledEmptyView gridItemEmptyImage = new ScaledEmptyView(QuizQuestionPageActivity.this);
                                    gridItemEmptyImage.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                                    Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
                                    gridItemEmptyImage.setImageBitmap(bitmap);
                                    gridItemEmptyImage.setBackgroundResource(R.drawable.place_empty_image_bg);
                                    gridItemEmptyImage.setTag("answerEmpty" + f);

                                    mGridItemsEmptyViewArray.add(gridItemEmptyImage);

                                    mGridItemParentArray.get(f).addView(gridItemEmptyImage);
                                }
                                // The rows are built once.
                                currentLoadedImageIsFirst[0] = false;
                                // Shown only when no error dialog is up.
                                if (findViewById(R.id.errorLayout).getVisibility() != View.VISIBLE) {
                                    imageDragAnswersGridView.setVisibility(View.VISIBLE);
                                    findViewById(R.id.image_drop_places_parent).setVisibility(View.VISIBLE);
                                    checkButton.setClickable(true);
                                }
                                loadingLayout.setVisibility(View.GONE);
                                animationLoading.stop();
                            }


                            // Draggable image for cell finalK.
                            ScaledImageView answersGridItemImage = new ScaledImageView(QuizQuestionPageActivity.this);
                            answersGridItemImage.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                            // Pressing it starts a drag through DraggableImageTouchListener.
                            answersGridItemImage.setOnTouchListener(new DraggableImageTouchListener());

                            // customID and correctNumber are set as in the text quiz.
                            answersGridItemImage.setCustomID(answersRandomDragQuiz.get(finalK).getRightNumberID() + AppManager.GridItemImageID);
                            answersGridItemImage.setCorrectNumber(answersRandomDragQuiz.get(finalK).getRightNumberID());

                            // The image tag matches its cell's tag for returns.
                            answersGridItemImage.setCustomTag("TAG" + finalK);

                            if (response.getBitmap() != null)
                                answersGridItemImage.setImageBitmap(response.getBitmap());

                            // The cell gets its tag only now, so cells still waiting for their
                            // image are skipped by dropZoneListener1.
                            mGridItemParentArray.get(finalK).setCustomTag("TAG" + finalK);
                            mGridItemParentArray.get(finalK).addView(answersGridItemImage);

                            // The last cell's response marks all images loaded, which the check
                            // requires.
                            if (finalK >= mGridItemParentArray.size() - 1) {
                                QuizQuestionPageActivity.this.allImagesIsLoaded = true;
                            }
                        }
                    }
                });
            }

            // Adapter over the prepared cells.
            GridDropCustomAdapter gridAnswersCustomAdapter = new GridDropCustomAdapter(mGridItemParentArray);

            imageDragAnswersGridView.setAdapter(gridAnswersCustomAdapter);

            // Calls the getDraggableImagesMargins() to get the position of the draggable images
            getDraggableImagesMargins();

            // Grading listener of the check button.
            checkButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The listener is removed on the first tap that checks, so Check works only
                    // once.
                    if (allImagesIsLoaded) {
                        checkButton.setOnClickListener(null);
                        boolean answerIsCorrect = true;

                        ArrayList<Integer> droppedImageParentsIdArray = new ArrayList<>();
                        ArrayList<Integer> droppedImagesIdArray = new ArrayList<>();

                        // Places in creation order, row by row.
                        for (int i = 0; i < mPlaceItemParentArray.size(); i++) {

                            droppedImageParentsIdArray.add(mPlaceItemParentArray.get(i).getId());

                            for (int j = 0; j < mPlaceItemParentArray.get(i).getChildCount(); j++) {

                                if (mPlaceItemParentArray.get(i).getChildAt(j) instanceof ScaledImageView) {

                                    droppedImagesIdArray.add(((ScaledImageView) mPlaceItemParentArray.get(i).getChildAt(j)).getCustomID() );
                                }
                            }
                        }


                        // A count mismatch fails.
                        if (droppedImagesIdArray.size() != sequenceOfRightAnswers.length()) {
                            answerIsCorrect = false;
                        } else {
                            for (int r = 0; r < droppedImagesIdArray.size(); r++) {
                                if (droppedImagesIdArray.get(r) - 30 != Integer.parseInt(String.valueOf(sequenceOfRightAnswers.charAt(r)))) {
                                    answerIsCorrect = false;
                                }
                            }
                        }

                        if (answerIsCorrect) {

                            CorrectAnswer();

                            // Reset so that a rebuilt quiz waits for its images again.
                            allImagesIsLoaded = false;

                        } else {

                            WrongAnswer();

                            allImagesIsLoaded = false;

                        }
                    }
                }
            });
        } else {

            // Offline: hides the question and shows a retry dialog.
            textView.setVisibility(View.GONE);

            errorDialogOK.setText(getResources().getString(R.string.network_error_dialog_retry_text));

            ((TextView) findViewById(R.id.errorLayout).findViewById(R.id.text_view_dialog_error)).setText(getResources().getString(R.string.course_network_error_text));

            // Retry clears its own listener and builds again.
            errorDialogOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    errorDialogOK.setOnClickListener(null);
                    initImagesDragQuiz();
                }
            });

            findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);

            findViewById(R.id.answers_loading_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Get the positions of the draggable images of the grid items
     */
    public void getDraggableImagesMargins() {
        // For each image in the grid cells, adds up the left and top offsets of the image and of
        // every ancestor below generalLayout and stores the sums on the image. An image at left 4
        // in a cell at left 100, inside a parent at left 16 that sits directly in generalLayout,
        // gets x = 120.
        for (AnswerParentRelativeLayout aMGridItemParentArray : mGridItemParentArray) {
            for (int i = 0; i < aMGridItemParentArray.getChildCount(); i++) {
                if (aMGridItemParentArray.getChildAt(i) instanceof ScaledImageView) {
                    ScaledImageView sequenceImage = (ScaledImageView) aMGridItemParentArray.getChildAt(i);
                    // Starts from the image's own offset in its cell.
                    int selectedImageX = sequenceImage.getLeft();
                    int selectedImageY = sequenceImage.getTop();
                    ViewParent par = sequenceImage.getParent();
                    // Stops at generalLayout, so generalLayout has to be an ancestor.
                    while (par != generalLayout) {
                        selectedImageX += ((View) par).getLeft();
                        selectedImageY += ((View) par).getTop();
                        par = par.getParent();
                    }

                    // Stored on the image for later use.
                    sequenceImage.setImageX(selectedImageX);
                    sequenceImage.setImageY(selectedImageY);
                }
            }
        }
    }


    /**
     * Handles a right answer. At once it stops the timer, disables the answer views, shows the
     * overlay and counts the shortcut tally. After 500 ms it inflates the correct popup, slides it
     * in, plays the sound, records progress on a worker thread (outside shortcuts and rotation
     * replays) and turns the check button into Continue. Continuing by button, by tapping the
     * popup or by back leads to the certificate, the next quiz, the module page or the shortcut
     * end.
     */
    public final void CorrectAnswer() {

        // No more seconds are counted once answered.
        timer1.cancel();

        isTimerRunning = false;
        // The answer views are locked before the popup appears.
        disableViews();

        // The overlay that will receive the popup.
        subGeneralLayout.setVisibility(View.VISIBLE);
        // Rotation replays do not count again.
        if (isShortcut && !fromOrientation) correctlyAnsweredQuizzes++;

        animHandler.removeCallbacks(animRunnable);
        // Tells AppManager which lesson is current.
        AppManager.setCurrentLesson(lesIndex);

        // DragDropManager is initialised again with this quiz's type.
        DragDropManager.getInstance().init(this, Integer.parseInt(currentQuiz.getType()));

        // The popup appears 500 ms after the answer.
        textViewAnswer.postDelayed(new Runnable() {
            @Override
            public void run() {

                // A new popup view for every call.
                correctLayout = getLayoutInflater().inflate(R.layout.correct_layout, null, false);
                correctWrongIsVisible = true;

                correctPopupRelativeLayout = (RelativeLayout) correctLayout.findViewById(R.id.correct_layout_popup_parent);
                correctRelativeLayout = (RelativeLayout) correctLayout.findViewById(R.id.correct_layout_popup);

                // Detached from its inflated parent so that subGeneralLayout can add it.
                if (correctPopupRelativeLayout.getParent() != null)
                    ((ViewGroup) correctPopupRelativeLayout.getParent()).removeView(correctPopupRelativeLayout);

                // The popup is placed 104 dp above the bottom of its parent.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.correct_layout_popup_parent);
                params.bottomMargin = AppManager.dpToPx(104);
                correctRelativeLayout.setLayoutParams(params);

                subGeneralLayout.addView(correctPopupRelativeLayout);

                // Lets the popup be dragged vertically; a release close to its start point counts
                // as a tap and continues.
                correctRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
                    PointF DownPT = new PointF(); // Record Mouse Position When Pressed Down
                    PointF StartPT = new PointF(); // Record Start Position of 'img'
                    // Press time, used on devices below API 11.
                    long time;
                    float point;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        int eid = event.getAction();

                        // Zero-duration alpha animations that keep their value, for the highlight
                        // on older devices.
                        AlphaAnimation result = new AlphaAnimation(1, 1);
                        AlphaAnimation selected = new AlphaAnimation((float) 0.5, (float) 0.5);

                        result.setDuration(0);
                        selected.setDuration(0);
                        result.setFillAfter(true);
                        selected.setFillAfter(true);

                        switch (eid) {
                            // Press records the start point and start position.
                            case MotionEvent.ACTION_DOWN:
                                // API 11 and later have setAlpha, setX and setY; older devices use
                                // the animations and press time.
                                if (android.os.Build.VERSION.SDK_INT >= 11) {
                                    correctRelativeLayout.setAlpha((float) 0.9);
                                    DownPT.x = event.getX();
                                    DownPT.y = event.getY();
                                    StartPT = new PointF(correctRelativeLayout.getX(), correctRelativeLayout.getY());

                                    // Popup y at the press, for tap detection.
                                    point = correctRelativeLayout.getY();

                                } else {
                                    // Older devices time the press instead.
                                    time = System.currentTimeMillis();
                                    correctRelativeLayout.startAnimation(selected);
                                }

                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (android.os.Build.VERSION.SDK_INT >= 11) {
                                    // Marks that a popup has been moved.
                                    isAnswerLayoutMove = true;

                                    // Offset of the finger from the press point.
                                    PointF mv = new PointF(event.getX() - DownPT.x, event.getY() - DownPT.y);

                                    // X stays fixed, so only vertical moves happen.
                                    correctRelativeLayout.setX((int) StartPT.x);
                                    if (event.getY() > 0) {

                                        // The limit is displayWidth in landscape, because after
                                        // the swap in onCreate that is the short side, the visible
                                        // height.
                                        if (getResources().getConfiguration().orientation ==
                                                Configuration.ORIENTATION_LANDSCAPE) {
                                            distance = displayWidth;
                                        } else
                                            distance = displayHeight;


                                        // Moves only while finger y plus popup height stays below
                                        // the limit.
                                        if (event.getY() + correctRelativeLayout.getHeight() < distance) {
                                            correctRelativeLayout.setY((int) (StartPT.y + mv.y));
                                        }

                                    }
                                    // The next move continues from the current position.
                                    StartPT = new PointF(correctRelativeLayout.getX(), correctRelativeLayout.getY());
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                if (android.os.Build.VERSION.SDK_INT >= 11) {
                                    correctRelativeLayout.setAlpha(1);

                                    // Clamps the popup between y = 1 and limit - height - 1.
                                    if (isAnswerLayoutMove) {
                                        if (correctRelativeLayout.getY() <= 0)
                                            correctRelativeLayout.setY(1);
                                        else if ((correctRelativeLayout.getY() + correctRelativeLayout.getHeight()) >= distance) {
                                            correctRelativeLayout.setY(distance - correctRelativeLayout.getHeight() - 1);
                                        }
                                    }

                                    // A move of no more than 16 dp counts as a tap.
                                    float d = Math.abs(point - correctRelativeLayout.getY());
                                    // A short drag counts as a tap on the popup
                                    if (!(d > AppManager.dpToPx(16))) {
                                        // The popup is being left.
                                        correctWrongIsVisible = false;

                                        // The certificate check applies outside shortcuts.
                                        if (!isShortcut){
                                            correctRelativeLayout = null;

                                            // Last quiz of the last lesson of the last module:
                                            // certificate page.
                                            if (moduleIndex == AppManager.getInstance().getCourse().getAllModules().size() - 1
                                                    && lesIndex == currentModule.getAllLessons().size() - 1
                                                    && quizIndex == currentLesson.getAllQuizzes().size() - 1) {
                                                Intent quizActivity;
                                                quizActivity = new Intent(QuizQuestionPageActivity.this, CertificatePageActivity.class);
                                                // Finishes before starting the certificate page.
                                                finish();
                                                startActivity(quizActivity);
                                                return true;
                                            }
                                        }

                                        // More quizzes follow in this lesson.
                                        if (currentLesson.getAllQuizzes().size() > quizIndex + 1) {

                                            // Video lessons go to the next quiz's video page.
                                            if (lessonType == 0) {

                                                Intent quizActivity = new Intent(QuizQuestionPageActivity.this, QuizVideoPageActivity.class);
                                                quizActivity.putExtra("lessonType", lessonType);
                                                quizActivity.putExtra("quizId", quizIndex + 1);
                                                quizActivity.putExtra("lessonId", lesIndex);
                                                quizActivity.putExtra("moduleId", moduleIndex);
                                                startActivity(quizActivity);
                                                finish();

                                            } else if (lessonType == 1) {
                                                // Other lessons build the next quiz in place.
                                                quizIndex++;
                                                initQuiz();
                                                AppManager.initMenu(QuizQuestionPageActivity.this);
                                                AppManager.setInfoBarMenuListener(QuizQuestionPageActivity.this);
                                            }
                                        } else {

                                            // The end of a shortcut lesson goes to the shortcut
                                            // result.
                                            if (isShortcut) {
                                                checkForShortcutUnlock();
                                                return true;
                                            }

                                            // A first completion raises "CompletesCount".
                                            if (!ifLessonIsCompleted) {
                                                sPrefEditor.putInt("CompletesCount", sPref.getInt("CompletesCount", 0) + 1);
                                                sPrefEditor.commit();
                                            }

                                            // Tells AppManager that a lesson was completed.
                                            AppManager.lessonCompleted = true;

                                            // The last lesson of its module also opens the module
                                            // page.
                                            if (lesIndex == currentModule.getAllLessons().size() - 1 && quizIndex == currentLesson.getAllQuizzes().size() - 1) {
                                                Intent moduleActivity = new Intent(QuizQuestionPageActivity.this, ModulePageActivity.class);
                                                moduleActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(moduleActivity);
                                            }
                                            // Quiz position reset for the next visit, then this
                                            // screen finishes.
                                            currentLesson.setQuizIndex(0);
                                            finish();
                                        }

                                    }

                                } else {
                                    // Older devices: a release within one second counts as a tap.
                                    correctRelativeLayout.startAnimation(result);
                                    // Same navigation as the newer-device branch.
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
                        return true;
                    }

                });

                // Slides the popup up from below.
                answersAnimation(correctRelativeLayout);


                // Sound and recording run while the popup is shown.
                if (correctWrongIsVisible) {
                    if (sPref.getBoolean("SOUND_IS_ON", false))
                        soundPool.play(soundIdCorrect, 1, 1, 0, 0, 1);
                    // No progress for shortcuts or rotation replays.
                    if (!isShortcut && !fromOrientation) {

                        // A worker thread updates AppManager's progress statistic for this lesson
                        // and pushes it.
                        new Thread(new Runnable() {
                            // Runnable update pushing progress
                            @Override
                            public void run() {

                                LessonProgress st = null;
                                Progress totalProgress = AppManager.getInstance().getProgress();
                                com.zenradex.digitalmarketing.models.Module curMod = currentModule;
                                Lesson curLes = currentLesson;
                                Quiz curQuiz = currentLesson.getQuiz(quizIndex);

                                // Finds the statistic by lesson id.
                                for (int i = 0; i < AppManager.getInstance().getProgress().getAllStatistics().size(); i++)
                                    if (AppManager.getInstance().getProgress().getStatistic(i).getLessonId() == currentLesson.getId()) {
                                        st = AppManager.getInstance().getProgress().getStatistic(i);

                                        break;
                                    }

                                if (st != null) {

                                    // A completed lesson that is answered again becomes started,
                                    // and its attempt count rises.
                                    if (!st.getIsStarted()) {
                                        if (st.getIsCompleted()) {
                                            st.setAttempt(st.getAttempt() + 1);
                                        }
                                        st.setIsStarted(true);
                                    }

                                    // Checkpoint of this quiz, or a negative value when it has
                                    // none.
                                    int checkIndex = st.indexOfCheckpoint(curQuiz.getId());


                                    // First success without an earlier wrong attempt.
                                    if (checkIndex < 0) {
                                        Checkpoint chk1 = new Checkpoint();
                                        chk1.setQuizId(curQuiz.getId());


                                        chk1.setAttempt(1);
                                        chk1.setPushed(false);
                                        // Checkpoint time is the quiz's time minus the elapsed
                                        // seconds.
                                        chk1.setTime(curQuiz.getDate().getTime() - time);

                                        // Quiz weight is 5 divided by the quiz count, and the
                                        // score is weight / (2 * attempt - 1): with 5 quizzes the
                                        // weight is 1, and attempts 1, 2 and 3 score 1, 1/3 and
                                        // 1/5.
                                        double weight = 5.0 / (curLes.getAllQuizzes().size());
                                        chk1.setScore((weight / (chk1.getAttempt() * 2 - 1)));
                                        st.addCheckpoint(chk1);

                                    } else {
                                        // Existing checkpoint: WrongAnswer raised its attempt.
                                        Checkpoint currentCheckpoint = st.getCheckpoint(checkIndex);

                                        // The raised attempt lowers the score by the same formula.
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

                                    // First record for this lesson.
                                    st = new LessonProgress();
                                    st.setAttempt(1);
                                    st.setIsStarted(true);
                                    st.setIsCompleted(false);
                                    // A best score of -1 means none yet.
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


                                    // Appended to the progress statistics.
                                    totalProgress.getAllStatistics().add(st);
                                }

                                // The checkpoint id points to the next quiz, or back to the first.
                                if (quizIndex < curLes.getAllQuizzes().size() - 1) {
                                    st.setCheckpointId(curLes.getQuiz(quizIndex + 1).getId());
                                } else {
                                    st.setCheckpointId(curLes.getQuiz(0).getId());
                                }
                                st.setPushed(false);

                                // The last quiz closes the lesson.
                                if (quizIndex == curLes.getAllQuizzes().size() - 1) {
                                    double lpScore = 0;
                                    for (int j = 0; j < st.getAllCheckpoints().size(); j++) {
                                        lpScore += st.getCheckpoint(j).getScore();
                                    }
                                    // The lesson score is the rounded sum of checkpoint scores,
                                    // capped at 6 - attempt and at least 1. Five first-try quizzes
                                    // sum to 5; attempt 2 caps that at 4; attempt 6 caps at 0,
                                    // which is raised to 1.
                                    lpScore = Math.round(lpScore);
                                    // A higher lesson attempt lowers the cap.
                                    lpScore = Math.min(lpScore, (6 - st.getAttempt()));

                                    // At least one point.
                                    if (lpScore < 1) lpScore = 1;
                                    st.setScore(lpScore);

                                    isFinished = true;

                                    // The next lesson of the module becomes allowed.
                                    if (lesIndex < curMod.getAllLessons().size() - 1) {

                                        currentModule.getLesson(lesIndex + 1).setIsAllowed(true);
                                    }

                                    // The lesson finishes and is reset to its first quiz.
                                    st.setCheckpointId(curLes.getQuiz(0).getId());
                                    st.setIsStarted(false);
                                    curLes.setIsFinished(true);

                                    // No best yet counts as 0.
                                    if (st.getBestScore() < 0) st.setBestScore(0);

                                    // A lesson completed before adds only the improvement: best 3
                                    // and new 5 add 2, new 2 adds nothing. A first completion adds
                                    // the larger of score and best.
                                    if (st.getIsCompleted()) {
                                        if (st.getScore() > st.getBestScore())
                                            totalProgress.setPoints((int) (totalProgress.getPoints() - st.getBestScore() + st.getScore()));
                                    } else {
                                        // First completion.
                                        if (st.getScore() > st.getBestScore()) {
                                            totalProgress.setPoints((int) (st.getScore() + totalProgress.getPoints()));
                                        } else {

                                            totalProgress.setPoints((int) (st.getBestScore() + totalProgress.getPoints()));
                                        }
                                    }

                                    // Marked completed after the points are settled.
                                    st.setIsCompleted(true);


                                } else {
                                    st.setCheckpointId(curQuiz.getId());
                                }
                                if (st.getScore() > st.getBestScore())
                                    st.setBestScore(st.getScore());

                                pushProgress();

                            }
                        }
                        ).

                                start();
                    }

                }
                checkButton.setText(getResources().

                        getString(R.string.continue_btn_text_uppercase)

                );
                checkButton.setOnClickListener(new View.OnClickListener()

                {
                    @Override
                    public void onClick (View v){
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

        AppManager.initMenu(this);
        AppManager.setInfoBarMenuListener(this);
    }

    public void WrongAnswer() {
        timer1.cancel();
        isTimerRunning = false;
        disableViews();
        subGeneralLayout.setVisibility(View.VISIBLE);
        animHandler.removeCallbacks(animRunnable);
        textViewAnswer.postDelayed(new Runnable() {
            @Override
            public void run() {
                wrongLayout = getLayoutInflater().inflate(R.layout.wrong_layout, null, false);
                wrongLayout.setVisibility(View.VISIBLE);
                if (isShortcut) {

                    if (!fromOrientation) {
                        incorrectlyAnsweredQuizzes++;
                        lives = lives - incorrectlyAnsweredQuizzes;
                    }
                    String attempts;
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
                if (wrongPopupRelativeLayout.getParent() != null) {
                    ((ViewGroup) wrongPopupRelativeLayout.getParent()).removeView(wrongPopupRelativeLayout);
                }
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.correct_layout_popup_parent);

                layoutParams.bottomMargin = AppManager.dpToPx(104);

                wrongRelativeLayout.setLayoutParams(layoutParams);


                subGeneralLayout.addView(wrongPopupRelativeLayout);

                // Lets the user drag the popup vertically, keeping it inside the visible area
                wrongRelativeLayout.setOnTouchListener(new View.OnTouchListener() {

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
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    isAnswerLayoutMove = true;
                                    PointF mv = new PointF(event.getX() - DownPT.x, event.getY() - DownPT.y);
                                    wrongRelativeLayout.setX((int) (StartPT.x));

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
                        return true;
                    }
                });
                answersAnimation(wrongRelativeLayout);
                if (correctWrongIsVisible) {

                    if (sPref.getBoolean("SOUND_IS_ON", false))
                        soundPool.play(soundIdWrong, 1, 1, 1, 0, 1f);

                    if (!isShortcut) {
                        if (!fromOrientation) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    int i;
                                    LessonProgress st = null;
                                    for (i = 0; i < AppManager.getInstance().getProgress().getAllStatistics().size(); i++) {
                                        if (AppManager.getInstance().getProgress().getStatistic(i).getLessonId() == currentLesson.getId()) {
                                            st = AppManager.getInstance().getProgress().getStatistic(i);
                                            break;
                                        }
                                    }
                                    if (st != null) {
                                        if (AppManager.getInstance().getProgress().getStatistic(i).getIsStarted() == false &&
                                                AppManager.getInstance().getProgress().getStatistic(i).getIsCompleted() == true) {
                                            AppManager.getInstance().getProgress().getStatistic(i)
                                                    .setAttempt(AppManager.getInstance().getProgress().getStatistic(i).getAttempt() + 1);
                                        }

                                        // -1 means "no checkpoint for this quiz".
                                        int checkIndex = st.indexOfCheckpoint(currentQuiz.getId());
                                        if (checkIndex < 0) {
                                            Checkpoint currentCheckpoint = new Checkpoint();
                                            currentCheckpoint.setQuizId(currentQuiz.getId());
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
                                    pushProgress();
                                }
                            }).start();
                        }
                    }
                }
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
                        checkButton.setOnClickListener(null);
                        correctWrongIsVisible = false;
                        if (isShortcut) {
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
        thePercentageOfCorrectAnswers = ((double) correctlyAnsweredQuizzes / (double) allQuizzes) * 100;

        if (thePercentageOfCorrectAnswers >= 70) {
            AppManager.setFromSuccessfullShortcut(true);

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

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                AppManager.dpToPx(getResources().getDimension(R.dimen.quiz_page_check_button_width)),
                AppManager.dpToPx(getResources().getDimension(R.dimen.quiz_page_check_button_width)));
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.check_button_layout);
        checkButton.setLayoutParams(params1);

        switch (currentQuizType) {
            case 1 /* Multiple Choice */: {
                simulateSelectedMultipleChoiceItemsClick();
                break;
            }
            case 5:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    imageChoiceAnswersGridView.setPadding(0, 0, 0, 0);
                } else {
                    imageChoiceAnswersGridView.setPadding(displayHeight / 5, 0, displayHeight / 5, 0);
                }
                break;
            case 7:
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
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
                } else if (lessonType == 1) {
                    // if current index is less than quizzes size then overrides the view after finishing (init)
                    if (currentLesson.getAllQuizzes().size() > quizIndex + 1) {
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
            checkButton.setClickable(true);
            correctWrongIsVisible = false;
        } else {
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
                if (!currentLesson.getType().equals("1")) {
                    btn_backVideo(null);
                }
                if (currentQuizType == 2) {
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
        if (typeTimer != null) {
            typeTimer.cancel();
        }
        if (multipleTypeTimer != null) {
            multipleTypeTimer.cancel();
        }
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        boolean screenOn = pm.isScreenOn();
        if (!screenOn || (isApplicationBroughtToBackground() && !isFbPosting))
            if (lessonType == 1) {
                finish();
            }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }//end of arrayAdapter

    private class ViewUpdater implements Runnable {
        private AnswerParentRelativeLayout v;

        private ViewUpdater(AnswerParentRelativeLayout v) {
            this.v = v;
        }

        @Override
        public void run() {
            v.requestFocus();
            v.performClick();//effect of pressing the button
            v.setChecked(true);
            v.invalidate();
        }
    }


    final void pushExchanges(final boolean isUnlock){
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                Exchanges exchanges = new Exchanges();
                if (isUnlock)
                    exchanges.setAction(2);
                else
                    exchanges.setAction(1);
                exchanges.setPushed(false);
                if (isUnlock)
                    exchanges.setPoint(currentModule.getSkipPrice());
                else
                    exchanges.setPoint(currentModule.getHintPrice());
                exchanges.setQuizId(currentQuiz.getId());
                AppManager.getInstance().getProgress().addExchange(exchanges);
                pushProgress();
            }
        });
        th.start();
    }

    public static int getScreenOrientation(Activity activity)
    {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int orientation = activity.getResources().getConfiguration().orientation;
        int temp;
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270)
                temp = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            else
                temp = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)
                temp = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            else
                temp = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        else
        {
            temp = -1;
        }
        return temp;
    }

    private void startTutorial(final LinearLayout linQuestionLayout, Answer[] ansRandom){
        final  int ii;
        int i;
        i = new Random().nextInt(ansRandom.length);
        // keep picking answers until a wrong one is found to demonstrate deleting it
        while (true){
            if(!ansRandom[i].getCorrect()){
                ii=i;
                final ImageView finger = (ImageView)findViewById(R.id.finger);
                finger.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout view = (RelativeLayout)linQuestionLayout.findViewWithTag(ii);

                        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
                        ImageView img = (ImageView)view.findViewById(R.id.imgStrike);
                        lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        img.setLayoutParams(lParams);
                        final RelativeLayout relMove = (RelativeLayout)view.findViewById(R.id.relMove);

                        Resources r = activity.getResources();
                        int px = r.getDimensionPixelSize(R.dimen.quiz_radio_height);
                        RelativeLayout.LayoutParams lParams1 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,px);
                        relMove.setLayoutParams(lParams1);
                        relMove.setVisibility(View.VISIBLE);

                        Animation anim = AnimationUtils.loadAnimation(QuizQuestionPageActivity.this,R.anim.anim_translate );
                        assert anim != null;
                        anim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                if (sPref.getBoolean("SOUND_IS_ON",false)){
                                    soundPool.play(soundIdDelete, 1, 1, 0, 0, 1);
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                relMove.setVisibility(View.GONE);
                            }
                        });
                        relMove.setAnimation(anim);
                        HashMap<String,Boolean> hm  = listInfo.get(ii);
                        hm.put("isDeleted",true);

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) finger.getLayoutParams();
                        params.setMargins(findViewById(R.id.quiz_parent_layout).getLeft()+findViewById(R.id.answersLayout).getLeft()+
                                findViewById(R.id.answersLayoutScrollView).getLeft(),
                                view.getHeight()*ii+findViewById(R.id.quiz_parent_layout).getTop()+findViewById(R.id.answersLayout).getTop()+
                                        findViewById(R.id.answersLayoutScrollView).getTop() , 0,0);
                        finger.setLayoutParams(params);

                        TranslateAnimation tr = new TranslateAnimation(0,view.getWidth(),0,0);
                        tr.setDuration(2000);
                        tr.setFillAfter(false);
                        finger.startAnimation(tr);
                        tr.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                finger.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                finger.setVisibility(View.GONE);
                                sPrefEditor.putBoolean("isFirstTutorial",false).commit();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });

                    }
                },10);
                return;
            }
            i = new Random().nextInt(ansRandom.length);
        }
    }

    public void initPoint(int i){
        int point = AppManager.getInstance().getProgress().getPoints();
        int skipPrice = currentModule.getSkipPrice();
        int hintPrice = currentModule.getHintPrice();
                switch (i){
                    case 0:
                        TextView textViewPoint = (TextView)findViewById(R.id.unlock_popup_text);
                        String totalPoint = this.getResources().getString(R.string.unlock_popup_text);
                        totalPoint = String.format(totalPoint, skipPrice , point);
                        textViewPoint.setText(totalPoint);
                    break;
                    case 1:
                        TextView textViewPoint1 = (TextView)findViewById(R.id.hint_popup_text);
                        String hintPoint = this.getResources().getString(R.string.hint_popup_text);
                        hintPoint = String.format(hintPoint,hintPrice , point);
                        textViewPoint1.setText(hintPoint);
                    break;
                }
    }


    private void initProgressBar(){
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.app_bar_progress);
        int completesCount=0;
        List<LessonProgress> lessonProgresses = AppManager.getInstance().getProgress().getAllStatistics();
        for (LessonProgress st : lessonProgresses){
            if (st.getIsCompleted())
                completesCount++;
        }
        int allLessons =0;
        for (int i = 0;i <AppManager.getInstance().getCourse().getAllModules().size();i++){
            allLessons+=AppManager.getInstance().getCourse().getModule(i).getAllLessons().size();
        }
        if (completesCount == 0){
            progressBar.setProgress(0);
        }
        else {
            int percent =0;
            percent = (int)Math.round((double) completesCount/allLessons*100);
            progressBar.setProgress(percent);
        }
    }

    private int getNavigationBarHeight(Context context, int orientation) {
        Resources resources = context.getResources();

        int id = resources.getIdentifier(
                orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape",
                        "dimen", "android");
        if(id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    private void showShortcutPopup() {
        LayoutInflater layoutInflater = getLayoutInflater();
        final View areYouSure = layoutInflater.inflate(R.layout.dialog_layout, null, false);
        final CustomButtonFlat positive = (CustomButtonFlat) areYouSure.findViewById(R.id.positive_button);
        areYouSure.findViewById(R.id.dialog_layout).setVisibility(View.VISIBLE);
        positive.setVisibility(View.VISIBLE);
        areYouSurePopupWindow = new PopupWindow(
                areYouSure,
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        areYouSurePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        areYouSurePopupWindow.setOutsideTouchable(true);
        areYouSurePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    areYouSurePopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        String str;
        if (AppManager.isFromSuccessfullShortcut())
            str = getResources().getString(R.string.shortcut_successfully_unlocked);
        else{
            str = getResources().getString(R.string.shortcut_filed);
            str = String.format(str, PERCENTAGE_FOR_DISABLING_UNLOCK);
        }


        ((TextView)areYouSure.findViewById(R.id.dialog_title)).setText(str);

        positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                final Handler handler = new Handler();
                handler.post(new Runnable() {


                    @Override
                    public void run() {
                        areYouSurePopupWindow.dismiss();
                    }
                });

                AppManager.setShortcutLesson(null);
                Intent quizActivityIntent =new Intent(QuizQuestionPageActivity.this, ModulePageActivity.class);
                quizActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(quizActivityIntent);
                finish();
            }
        });

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                areYouSurePopupWindow.showAtLocation(generalLayout,Gravity.CENTER, 100, 100);
                shortcutFailedVisible =true;
            }
        });
    }

    private void setKeyboardListener(){
        this.buttonsSubLayout.setOnKeyboardVisibilityChangeListener(new KeyboardLinearLayout.KeyboardVisibilityChangeListener(){
            @Override
            public void onSoftKeyboardShow() {
                keyboardIsVisible  = true;
            }
            @Override
            public void onSoftKeyboardHide() {
                keyboardIsVisible = false;
            }
        });
    }


    private void initScrollProgress(){
        scrollBarItemsLayout = (LinearLayout)findViewById(R.id.quiz_scrollbar_ll);
        progressBarScroll = (HorizontalScrollView)findViewById(R.id.my_scrollView);
        List<Quiz> list = currentLesson.getAllQuizzes();
        for (int i = 0 ; i < list.size(); i++){

            LinearLayout item = (LinearLayout)getLayoutInflater().inflate(R.layout.lesson_progress_bar,null);
            ImageButton videoButton = (ImageButton) item.findViewById(R.id.go_to_video);
            ImageButton quizButton = (ImageButton) item.findViewById(R.id.go_to_quiz);
            final int finalI = i;

            if (list.get(i).getId()==currentQuiz.getId()){
                quizButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_quiz_in_lesson_unchacked));
                if (scrollPosition==0){
                    Log.d("levon",String.valueOf(scrollPosition)+"scroll position");
                    progressBarScroll = (HorizontalScrollView)findViewById(R.id.my_scrollView);
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    // scroll so that the current quiz button ends up near the middle of the screen
                    double activityWidth = metrics.widthPixels - AppManager.dpToPx(40);
                    double btnWidth = AppManager.dpToPx(105);
                    double countOfItemInScreen = activityWidth/btnWidth;
                    double aa = countOfItemInScreen/2;
                    final double aaa = aa*btnWidth;
                    if (finalI > countOfItemInScreen - 2){
                        final double a = i +1- countOfItemInScreen;
                        try {
                            progressBarScroll.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollPosition = (int)(a*btnWidth+aaa);
                                    Log.d("levon",String.valueOf(scrollPosition)+"   a");
                                    progressBarScroll.scrollTo(scrollPosition, 0);
                                }
                            });
                        }
                        catch (NullPointerException e){
                            e.printStackTrace();
                        }
                    }
                }else{

                   initScrollPosition();
               }
            }

            if(i > calculateQuizIndex(QuizQuestionPageActivity.quizIndex) && !currentLesson.getIsFinished()){
                quizButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_quiz_in_lesson_acess_denied));
                videoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_quiz_in_lesson_acess_denied));
            }

            if (currentLesson.getType().equals("0"))
            {
                videoButton.setVisibility(View.VISIBLE);
                if(currentLesson.getIsFinished() || i <= calculateQuizIndex(QuizQuestionPageActivity.quizIndex))
                    videoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent quizActivityIntent =new Intent(QuizQuestionPageActivity.this, QuizVideoPageActivity.class);
                            quizActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            quizActivityIntent.putExtra("lessonType",0);
                            quizActivityIntent.putExtra("quizId",finalI);
                            quizActivityIntent.putExtra("lessonId",currentLesson.getLessonIndex());
                            quizActivityIntent.putExtra("moduleId",currentLesson.getModuleIndex());
                            quizActivityIntent.putExtra("lessonProgressIndex",calculateQuizIndex(quizIndex));
                            scrollPosition = progressBarScroll.getScrollX();
                            quizActivityIntent.putExtra("scrollPosition",scrollPosition);
                            quizActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(quizActivityIntent);
                            finish();
                        }
                    });
            }

            if (list.get(finalI).getId()!=currentQuiz.getId()){
                quizButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (finalI<=calculateQuizIndex(QuizQuestionPageActivity.quizIndex) || currentLesson.getIsFinished()){
                            progressBarScroll = (HorizontalScrollView)findViewById(R.id.my_scrollView);
                            timer1.cancel();
                            QuizQuestionPageActivity.quizIndex = finalI;
                            scrollPosition = progressBarScroll.getScrollX();
                            initQuiz();
                            AppManager.setInfoBarMenuListener(QuizQuestionPageActivity.this);
                        }
                    }
                });
            }
            scrollBarItemsLayout.addView(item);
        }
    }

    // Returns the furthest quiz index reached so far, never below the saved lesson progress.
    public int calculateQuizIndex(int quizIndex){
        if (quizIndex < lessonProgressIndex){
            if (quizIndexForScrollNavigate < lessonProgressIndex){
                quizIndexForScrollNavigate = lessonProgressIndex;
            }
        }
        else if(quizIndexForScrollNavigate<quizIndex){
            quizIndexForScrollNavigate =quizIndex;
        }
        return quizIndexForScrollNavigate;
    }

    public void initScrollPosition() {
        progressBarScroll.post(new Runnable() {
            public void run() {
                progressBarScroll.scrollTo(scrollPosition, 0);
            }
        });
    }

    public void ShortcutFinishPopUp() {
        final TextView shortcutPopUpText = (TextView) findViewById(R.id.dialog_title);
        final RelativeLayout relNoSign = (RelativeLayout) findViewById(R.id.dialog_layout);
        relNoSign.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.dialog_title)).setText(getResources().getString(R.string.popup_signIn_to_continue));
        final CustomButtonFlat signInErrorSignInBtn = (CustomButtonFlat) findViewById(R.id.positive_button);
        signInErrorSignInBtn.setText(getResources().getString(R.string.popup_signIn_to_continue_confirm_btn));
        signInErrorSignInBtn.setVisibility(View.VISIBLE);
        relNoSign.setOnClickListener(null);
        signInErrorSignInBtn.setText("OK");
        if (AppManager.isFromSuccessfullShortcut()) {
            shortcutPopUpText.setText(getResources().getString(R.string.shortcut_successfully_unlocked));
        } else {
            shortcutPopUpText.setText(getResources().getString(R.string.shortcut_filed));
        }
        signInErrorSignInBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                relNoSign.setVisibility(View.GONE);
                signInErrorSignInBtn.setVisibility(View.GONE);
                signInErrorSignInBtn.setText("ok");
                Intent quizActivity = new Intent(QuizQuestionPageActivity.this, ModulePageActivity.class);
                quizActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(quizActivity);
                new InitQuizProgressRunnable(activity, moduleIndex, finalPointForOneCompletedLesson);
                finish();
            }
        });

    }

    static final class DraggableImageTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (v instanceof ScaledImageView) {
                        selectedImage = (ScaledImageView) v;
                        selectedStringText = "";
                    } else if (v instanceof ImageView) {

                    } else if (v instanceof RelativeLayout) {

                    }

                    if (v.getParent() instanceof PlaceParentRelativeLayout) {
                        firstParent = (PlaceParentRelativeLayout) v.getParent();
                    } else if (v.getParent() instanceof AnswerParentRelativeLayout) {
                        firstParent = (AnswerParentRelativeLayout) v.getParent();
                        AppManager.canMakeBigger = true;
                    }
                    DragDropManager.getInstance().startDragging(v, 0,
                            Integer.parseInt(currentQuiz.getType()),
                            selectedStringText, event.getX(), event.getY());
                    break;
            }
            return false;
        }
    }

    private final class DraggableTextTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    if (v instanceof DraggableTextView) {
                        selectedText = (DraggableTextView) v;
                        selectedText.setPadding(AppManager.dpToPx(3.0),
                                0, AppManager.dpToPx(3.0), 0);
                        selectedStringText = String.valueOf(selectedText.getText());
                    }

                    if (v.getParent() instanceof PlaceParentRelativeLayout) {
                        firstParent = (PlaceParentRelativeLayout) v.getParent();
                    } else if (v.getParent() instanceof AnswerParentRelativeLayout) {
                        firstParent = (AnswerParentRelativeLayout) v.getParent();
                        AppManager.isAnswerParentRelativeLayout = true;
                        AppManager.canDoJump = true;
                    }

                    DragDropManager.getInstance().startDragging(v, 0,
                            Integer.parseInt(currentQuiz.getType()),
                            selectedStringText, event.getX(), event.getY());
                    break;
            }
            return false;
        }
    }

    public class ReorderListAdapter extends ArrayAdapter {
        private final Activity context;
        public int quizType;
        private final ArrayList<Answer> mRows;

        public ReorderListAdapter(Activity context, int Id, ArrayList<Answer> names, int quizType) {
            super(context, Id, names);
            this.context = context;
            this.mRows = names;
            this.quizType = quizType;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (rowView == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                switch (quizType) {
                    case 9: // reorder images
                        rowView = inflater.inflate(R.layout.reorder_image_list_item, null);
                        ViewHolder imageViewHolder = new ViewHolder();
                        imageViewHolder.image = (ImageView) rowView.findViewById(R.id.reorder_list_item_image);
                        imageViewHolder.image.setImageBitmap(mRows.get(position).getImageBitmap());
                        rowView.setTag(imageViewHolder);
                        break;
                    case 8: // reorder texts
                        rowView = inflater.inflate(R.layout.reorder_text_list_item, null);
                        AnswerParentRelativeLayout textItemParent =
                                (AnswerParentRelativeLayout) rowView.findViewById(R.id.reorder_list_item_parent);
                        textItemParent.setmRightNumberID(mRows.get(position).getRightNumberID());
                        ViewHolder textViewHolder = new ViewHolder();
                        textViewHolder.text = (TextView) rowView.findViewById(R.id.reorder_answer_item_textview);
                        textViewHolder.text.setText(mRows.get(position).getText());
                        rowView.setTag(textViewHolder);
                        break;


                }
            } else {
                ViewHolder holder = (ViewHolder) rowView.getTag();
                if (quizType == 8) {
                    String s = mRows.get(position).getText();
                    holder.text.setText(s);
                } else {
                    holder.image.setImageBitmap(mRows.get(position).getImageBitmap());
                    holder.image.setVisibility(View.VISIBLE);
                }
            }
            return rowView;
        }

        class ViewHolder {
            public TextView text;
            public ImageView image;

        }

    }}
