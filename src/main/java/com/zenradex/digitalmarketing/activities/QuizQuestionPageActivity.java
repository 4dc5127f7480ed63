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

public class QuizQuestionPageActivity extends BaseActivity {

    /**
     * Tracks whether the current quiz answer has been checked, separately from the isFinished
     * flag.
     */
    private enum CheckedStatus {
        CHECKED,
        UNCHECKED
    }

    private enum AnswersIsFullStatus {
        FULL, HALF_FULL
    }
    /**
     * These statics hold the running activity and its layouts, so only one quiz page is expected
     * at a time. They outlive the activity until they are overwritten.
     */
    public static Activity activity;
    public static Context context;

    private static Quiz currentQuiz;
    private static int quizIndex;
    private Boolean isTimerRunning;
    private int allQuizzes;
    private int finalPointForOneCompletedLesson;

    public Boolean isDeleting;
    private CustomButtonRectangle checkButton;
    private TextView textViewAnswer;
    public boolean isFinished;
    private int checkedCount;
    private int totalFalseAnswers;
    private CheckedStatus checkedStatus;
    private AnswersIsFullStatus answersIsFullStatus;
    protected ArrayList<RelativeLayout> multipleCheckItemParentsArray;
    private ArrayList<TextView> multipleChoiceItemTextsArray;
    protected ArrayList<Boolean> multipleChoiceCorrectAnswers;

    private View wrongLayout;
    private View correctLayout;

    private boolean correctWrongIsVisible;

    public float downX;
    /**
     * Static, so a horizontal offset survives recreation of the activity, for example on rotation.
     */
    private static float translateX = 0.0F;

    private PopupWindow areYouSurePopupWindow;

    private boolean isFbPosting;

    protected int PERCENTAGE_FOR_DISABLING_UNLOCK;

    private int moduleIndex;
    private int lessonType;
    private int lesIndex;
    private int lessonProgressIndex;
    private boolean ifLessonIsCompleted;
    private Lesson currentLesson;
    com.zenradex.digitalmarketing.models.Module currentModule;

    public Boolean correct;
    private Answer[] answersRandom;
    private ArrayList<View> answerViewsArrayList;

    private RelativeLayout relDialog;
    private EditText edText;

    protected static RelativeLayout mayorLayout;
    private static RelativeLayout firstParent;
    private static LinearLayout places_linear_layout;
    protected static FlowLayout dragAnswersTextsFlowLayout;

    int answersCount;

    private Runnable animRunnable;

    private boolean keyboardIsVisible;

    public static Bitmap[] loadedBitmapsArray;
    private boolean allImagesIsLoaded;

    protected int correctAnswersCount;
    private int countRightAnswers;
    protected int correctlyAnsweredQuizzes;
    protected int incorrectlyAnsweredQuizzes;

    private ArrayList<MultipleEditText> arrEditTexts;
    private ArrayList<RelativeLayout> multipleCheckFloatItemParentsArray;
    private ArrayList<RelativeLayout> multipleCheckFloatItemSubParentsArray;
    protected ArrayList<AnswerParentRelativeLayout> mGridItemParentArray;
    private ArrayList<AnswerParentRelativeLayout> multipleCheckItemSubParentsArray;
    protected ArrayList<String> mPlaceItemParentTagArray = new ArrayList<>();
    protected ArrayList<Integer> mGridItemParentIDArray = new ArrayList<>();
    protected ArrayList<Integer> mPlaceItemParentIDArray = new ArrayList<>();

    private KeyboardLinearLayout buttonsSubLayout;

    private ArrayList<TextView> multipleTypeInPostfixArray;
    private ArrayList<TextView> multipleTypeInPrefixArray;
    protected LinearLayout layHorizontal;
    protected KeyboardLinearLayout layHorizontal1;

    private boolean isAnswerLayoutMove = false;

    private TextView twPrefix = null;
    private TextView twPostfix = null;
    private TextView twPrefix1 = null;
    private TextView twPostfix1 = null;


    static RelativeLayout subGeneralLayout;
    private static RelativeLayout generalLayout;
    private RelativeLayout buttonHint;
    protected RelativeLayout buttonForum;
    public TextView questionHintTextView;
    protected LinearLayout questionLinearLayout;
    static RelativeLayout unlockPopup;
    RelativeLayout btnUnlock;
    private static RelativeLayout facebookSharePopup;
    private static RelativeLayout hintPopup;
    private RelativeLayout correctRelativeLayout;
    private RelativeLayout wrongRelativeLayout;

    protected LinearLayout scrollBarItemsLayout;

    static ImageView bigImageView;

    private Boolean[] typeInCorrects;
    private boolean isContain;
    protected int currentLessonType;
    protected int currentQuizType;
    protected ArrayList<Answer> answersRandomDragQuiz;
    private static ScaledImageView selectedImage;
    private static DraggableTextView selectedText;
    private static String selectedStringText;
    private ArrayList<ScaledImageView> imagesList;

    private RelativeLayout correctPopupRelativeLayout;
    private RelativeLayout wrongPopupRelativeLayout;
    private TextView textView;
    private View disableViews;
    protected TextView textViewError;

    int animCount;
    protected double thePercentageOfCorrectAnswers;
    protected double thePercentageOfWrongAnswers;
    AnimationDrawable animationLoading;

    private int lives;
    private ReorderListAdapter adapter;
    private InputMethodManager imm;
    protected View disableAnswers;
    private DraggableListView lv;
    private boolean fromOrientation;
    private ExpandableHeightGridView imageChoiceAnswersGridView;
    private int quizIndexForScrollNavigate;
    SharedPreferences sPref;
    private SharedPreferences.Editor sPrefEditor;
    protected boolean shortcutFailedVisible;
    SoundPool soundPool;
    private int soundIdCorrect;
    private int soundIdWrong;
    int soundIdDelete;
    private ArrayList<ImageView> emptyImagesList;
    private RequestQueue mRequestQueue;
    public Timer timer1;
    CustomButtonFlat errorDialogOK;
    private int time;
    private Timer typeTimer;
    protected android.view.Display display;
    protected static int displayWidth;
    protected static int displayHeight;
    private float textSizeForDynamicTexts;
    protected static ExpandableHeightGridView imageDragAnswersGridView;
    ArrayList<HashMap<String, Boolean>> listInfo;
    protected boolean isShortcut;
    protected static LinearLayout dragAnswersTextsLinearLayout;
    private int distance;
    private Timer multipleTypeTimer;
    private int scrollPosition;

    protected ArrayList<AnswerParentRelativeLayout> mImageChoiceGridItemParentArray;
    private TextView textViewPoint;
    protected DrawerLayout mDrawerLayout;
    private HorizontalScrollView progressBarScroll;

    private FB fb;
    protected TimerTask timerTask;
    LinearLayout loadingLayout;

    public boolean isDelQuiz = false;

    public boolean isRadioQuizAnswered = false;
    public int z;

    /**
     * Drop handler for the image-arrange drag quiz. Relies on static state set when a drag starts:
     * selectedImage is the dragged view and firstParent is the cell it was lifted from. Both must
     * be non-null before any callback runs, and OnOutWindow dereferences selectedImage with no
     * check.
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

        // Called when the drag leaves the window. It resets the background of a place cell only,
        // leaving answer cells unchanged.
        @Override
        public void OnOutWindow(View zone, Object item) {
            if (selectedImage.getParent() instanceof PlaceParentRelativeLayout) {
                selectedImage.setBackgroundResource(R.drawable.parents_defoult_bg);
            }
        }

        @Override
        public void OnDropped(View zone, Object item) {

            // Drops only take effect while AppManager reports a move in progress. Otherwise the
            // drop is ignored and the image stays wherever the drag framework left it.
            if (AppManager.isIsMoving() == true) {

                if (zone instanceof PlaceParentRelativeLayout) {

                    // The source cell's type decides the swap rule. From an answer cell, a
                    // displaced image goes back to its matching answer cell. From a place cell, a
                    // displaced image goes into the vacated place cell, so two placed images trade
                    // places.
                    if (firstParent instanceof AnswerParentRelativeLayout) {

                        // Stays null unless the target zone already holds an image. Later code
                        // only dereferences it when isContain was set in the same scan.
                        ScaledImageView VV = null;

                        // Any image already in the target zone is detached here, so the zone ends
                        // up holding one image, the dropped one. Removing inside a forward index
                        // loop skips the child that shifts into the freed slot. The single-image
                        // invariant keeps this from mattering.
                        for (int i = 0; i < ((PlaceParentRelativeLayout)zone).getChildCount(); i++){
                            if(((PlaceParentRelativeLayout)zone).getChildAt(i) instanceof ScaledImageView){
                                VV = (ScaledImageView) ((PlaceParentRelativeLayout)zone).getChildAt(i);
                                ((PlaceParentRelativeLayout)zone).removeView(VV);
                                isContain = true;
                            }
                        }

                        // isContain is a field, not a local, so it must be reset to false on every
                        // path that sets it. Otherwise the next drop would take the swap branch
                        // with VV still null.
                        if (isContain) {
                            // Clears the image copy left in the source cell before the displaced
                            // image is put back in the answer grid.
                            for (int j = 0; j < firstParent.getChildCount(); j++){

                                if(firstParent.getChildAt(j) instanceof ScaledImageView){
                                    ScaledImageView v = (ScaledImageView) firstParent.getChildAt(j);
                                    firstParent.removeView(v);
                                }

                            }
                            // The displaced image goes home to the answer cell whose custom tag
                            // equals its own. Tags are assumed unique across the grid. A duplicate
                            // tag would add the same view to two parents and throw.
                            for (int r = 0; r < imageDragAnswersGridView.getChildCount(); r++) {

                                AnswerParentRelativeLayout checkAnswer = (AnswerParentRelativeLayout) imageDragAnswersGridView.getChildAt(r);
                                if (checkAnswer.getCustomTag().equals(VV.getCustomTag())) {

                                    checkAnswer.addView(VV);
                                    VV.setVisibility(View.VISIBLE);
                                }

                            }

                            // A view can have only one parent, so the dragged image is detached
                            // before being added to the zone. The cast assumes it currently sits
                            // in a place cell. A view still parented to an
                            // AnswerParentRelativeLayout would fail this cast.
                            if (selectedImage.getParent() != null)
                                ((PlaceParentRelativeLayout) selectedImage.getParent()).removeView(selectedImage);
                            ((PlaceParentRelativeLayout) zone).addView(selectedImage);
                            // The background marks the zone as occupied. OnOutWindow restores
                            // parents_defoult_bg when an image is dragged out of a place cell.
                            zone.setBackgroundResource(R.drawable.image_arrange_list_item_bg);
                            isContain = false;
                        } else {
                            // Zone was empty. The dragged image is added to it inside the loop,
                            // once per image found in the source cell. If the source holds no
                            // image, nothing is added. If it holds more than one, the second add
                            // throws because the view already has a parent.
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

                        // Same scan as the answer-cell branch: find and detach the image that
                        // already occupies the target zone.
                        ScaledImageView VV = null;

                        for (int i = 0; i < ((PlaceParentRelativeLayout) zone).getChildCount(); i++) {
                            if (((PlaceParentRelativeLayout) zone).getChildAt(i) instanceof ScaledImageView) {
                                VV = (ScaledImageView) ((PlaceParentRelativeLayout) zone).getChildAt(i);
                                ((PlaceParentRelativeLayout) zone).removeView(VV);
                                isContain = true;
                            }
                        }

                        if (isContain) {
                            // Second pass over the zone. The first pass already removed its image,
                            // so this normally finds nothing.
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


                            // Swap between two place cells. The displaced image VV moves into the
                            // cell the dragged image came from.
                            firstParent.addView(VV);
                            VV.setVisibility(View.VISIBLE);

                            // Here the dragged image's parent is cast to
                            // AnswerParentRelativeLayout, although this branch is for drags that
                            // started in a place cell.
                            if (selectedImage.getParent() != null)
                                ((AnswerParentRelativeLayout) selectedImage.getParent()).removeView(selectedImage);
                            ((PlaceParentRelativeLayout) zone).addView(selectedImage);
                            zone.setBackgroundResource(R.drawable.image_arrange_list_item_bg);
                            selectedImage.setVisibility(View.VISIBLE);
                            isContain = false;
                        } else {
                            for (int j = 0; j < ((PlaceParentRelativeLayout) zone).getChildCount(); j++) {
                                if (((PlaceParentRelativeLayout) zone).getChildAt(j) instanceof ScaledImageView) {
                                    ScaledImageView v = (ScaledImageView) ((PlaceParentRelativeLayout) zone).getChildAt(j);
                                    ((PlaceParentRelativeLayout) zone).removeView(v);
                                }
                            }

                            if (selectedImage.getParent() != null)
                                ((AnswerParentRelativeLayout) selectedImage.getParent()).removeView(selectedImage);
                            ((PlaceParentRelativeLayout) zone).addView(selectedImage);
                            zone.setBackgroundResource(R.drawable.image_arrange_list_item_bg);
                            selectedImage.setVisibility(View.VISIBLE);

                        }

                    }
                } else {
                    // Dropped outside any place cell: the image is sent back to the answer cell
                    // carrying the same custom tag. A null tag is skipped so that equals is never
                    // called on null.
                    for (int r = 0; r < imageDragAnswersGridView.getChildCount(); r++) {

                        AnswerParentRelativeLayout checkAnswer = (AnswerParentRelativeLayout) imageDragAnswersGridView.getChildAt(r);
                        if (checkAnswer.getCustomTag()!=null && (checkAnswer.getCustomTag().equals(selectedImage.getCustomTag()))) {

                            // The null guard in the loop bound is redundant, since checkAnswer was
                            // already dereferenced just above. Removing by index while iterating
                            // forward can skip a neighbour, but an answer cell is expected to hold
                            // at most one image.
                            for (int j = 0; j < (checkAnswer != null ? checkAnswer.getChildCount() : 0) ; j++){

                                if(checkAnswer.getChildAt(j) instanceof ScaledImageView)
                                  checkAnswer.removeView(checkAnswer.getChildAt(j));

                            }

                            // The current parent can be either cell type, so it is detached
                            // through the matching cast before the image is re-added. Any other
                            // parent type would throw ClassCastException.
                            if (selectedImage.getParent() != null) {

                                if (selectedImage.getParent() instanceof AnswerParentRelativeLayout) {

                                    ((AnswerParentRelativeLayout) selectedImage.getParent()).removeView(selectedImage);

                                }else{

                                    ((PlaceParentRelativeLayout) selectedImage.getParent()).removeView(selectedImage);

                                }

                            }
                            checkAnswer.addView(selectedImage);
                            // The image may have been hidden while dragging, so it is made visible
                            // again after every placement.
                            selectedImage.setVisibility(View.VISIBLE);
                        }

                    }
                }

            }

        }
    };



}
