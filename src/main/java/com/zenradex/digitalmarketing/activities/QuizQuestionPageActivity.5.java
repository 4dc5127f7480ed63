package com.zenradex.digitalmarketing.activities;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.enums.Font;
import com.zenradex.digitalmarketing.models.Answer;
import com.zenradex.digitalmarketing.models.Quiz;
import com.zenradex.digitalmarketing.views.AnswerParentRelativeLayout;
import com.zenradex.digitalmarketing.views.CustomButtonRectangle;
import com.zenradex.digitalmarketing.views.DraggableListView;
import com.zenradex.digitalmarketing.views.MultipleEditText;
import com.zenradex.digitalmarketing.views.ScaledImageView;
import java.util.ArrayList;
import java.util.HashMap;

public class QuizQuestionPageActivity extends BaseActivity {

    public static Activity activity;
    private static Quiz currentQuiz;
    int soundIdDelete;
    private RelativeLayout buttonHint;
    private CustomButtonRectangle checkButton;
    private EditText edText;
    protected int currentQuizType;
    private View disableViews;
    private ArrayList<View> answerViewsArrayList;
    private ArrayList<AnswerParentRelativeLayout> multipleCheckItemSubParentsArray;
    private ArrayList<RelativeLayout> multipleCheckFloatItemSubParentsArray;
    private ArrayList<ScaledImageView> imagesList;
    protected ArrayList<AnswerParentRelativeLayout> mGridItemParentArray;
    protected LinearLayout layHorizontal;
    private ArrayList<MultipleEditText> arrEditTexts;
    private ArrayList<TextView> multipleTypeInPrefixArray;
    private ArrayList<TextView> multipleTypeInPostfixArray;
    private int totalFalseAnswers;
    RelativeLayout btnUnlock;
    private Answer[] answersRandom;
    private DraggableListView lv;
    public float downX;
    public Boolean isDeleting;
    private TextView twPrefix = null;
    private TextView twPostfix = null;
    SoundPool soundPool;
    SharedPreferences sPref;
    int answersCount;
    ArrayList<HashMap<String, Boolean>> listInfo;
    public boolean isDelQuiz = false;
    /**
     * Builds the quiz in which the user deletes wrong answers by dragging a strike bar across each
     * row. The check button grades the result, and a matching delete password also grades it.
     */
    private void initDeletingQuiz() {
        LinearLayout answersLayout = (LinearLayout) findViewById(R.id.answersLinearLayout);

        LinearLayout answerSubLayout = new LinearLayout(QuizQuestionPageActivity.this);
        LinearLayout.LayoutParams subParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        answerSubLayout.setOrientation(LinearLayout.VERTICAL);
        answerSubLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        answerSubLayout.setLayoutParams(subParentParams);
        answerSubLayout.setPadding(AppManager.dpToPx(2.0), AppManager.dpToPx(0.0), AppManager.dpToPx(2.0), AppManager.dpToPx(3.3));

        answersLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.content_card_shadow));
        // Each strike-bar row is the radio row height minus 4dp.
        int height = activity.getResources().getDimensionPixelSize(R.dimen.quiz_radio_height) - AppManager.dpToPx(4.0);

        answersLayout.setVisibility(View.VISIBLE);
        isDelQuiz = true;
        // A one-element array lets the anonymous touch listeners store the stream id from one
        // event and stop that stream on a later event.
        final int[] streamId = new int[1];
        Answer[] answersRandom = new Answer[answersCount];
        answerViewsArrayList = new ArrayList<>(answersCount);

        for (int i = 0; i < answersCount; i++) {
            answersRandom[i] = currentQuiz.getDate().getAnswer(i);
        }
        // Each slot is swapped with a random slot anywhere in the array, so the rows appear in a
        // different order each time. For example, with answersCount = 4, r is drawn from 0 to 3.
        for (int i = 0; i < answersCount; i++) {
            int r = (int) (Math.random() * answersCount);
            Answer s = answersRandom[i];
            answersRandom[i] = answersRandom[r];
            answersRandom[r] = s;

        }
        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unlock text is compared case-insensitively with the delete password of
                // whichever answer was shuffled to index 0.
                if (edText.getText().toString().toLowerCase().equals(answersRandom[0].getDeletePass().toLowerCase())) {
                    totalFalseAnswers = 0;
                    // totalFalseAnswers is reset to 0 here and goes down by one for every entry
                    // that is wrong or already deleted. Only when no entry matches does it stay 0,
                    // and only then is CorrectAnswer called.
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
        // listInfo holds one map per row in display order, with keys "correct" and "isDeleted".
        // The touch listeners and both buttons read and change these maps.
        listInfo = new ArrayList<>();
        findViewById(R.id.hintText).setVisibility(View.VISIBLE);
        for (int i = 0; i < answersCount; i++) {
            View view = getLayoutInflater().inflate(R.layout.quiz4, null, false);
            AppManager.setFont((ViewGroup) view, Font.DEFAULT.getTypeFace());
            final HashMap<String, Boolean> hm = new HashMap<>();
            hm.put("correct", answersRandom[i].getCorrect());
            hm.put("isDeleted", false);
            // totalFalseAnswers counts the wrong answers as the rows are built. The check button
            // compares the number of deleted rows against it.
            if (!answersRandom[i].getCorrect()) {
                totalFalseAnswers++;
            }
            listInfo.add(hm);
            // The tag is the row's position in listInfo and answersRandom.
            view.setTag(i);
            final TextView answer = ((TextView) view.findViewById(R.id.txtAnswer));
            answer.setText(answersRandom[i].getText());
            isDeleting = true;
            final View viewHidden = view.findViewById(R.id.viewHidden);
            // Dragging the strike bar across the answer marks it as deleted or restores it
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The row's index in listInfo is read from the tag set when the row was
                    // inflated, so each shared listener updates its own row's entry.
                    HashMap<String, Boolean> hm = listInfo.get((Integer) v.getTag());
                    int actionMask = event.getActionMasked();
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams layoutParams2;
                    boolean isDelete;
                    switch (actionMask) {
                        case MotionEvent.ACTION_DOWN: {
                            isDelete = listInfo.get((Integer) v.getTag()).get("isDeleted");
                            // A press that starts on the side already matching the row's state
                            // (right of viewHidden while not deleted, or left of it while deleted)
                            // returns false. The row then gets no further events from this
                            // gesture, and no sound plays.
                            if ((event.getX() > viewHidden.getLeft() && !isDelete) || (event.getX() < viewHidden.getLeft() && isDelete)) {
                                downX = event.getX();
                                return false;
                            }
                            // The delete sound plays only when the saved SOUND_IS_ON preference is
                            // true; the default is false.
                            if (sPref.getBoolean("SOUND_IS_ON", false)) {
                                streamId[0] = soundPool.play(soundIdDelete, 1, 1, 0, 0, 1);

                            }
                            downX = event.getX();
                            if (event.getX() < viewHidden.getLeft() && !isDelete) {
                                isDeleting = false;
                            }
                            if (event.getX() > viewHidden.getLeft() && isDelete) {
                                isDeleting = true;
                            }
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                        case MotionEvent.ACTION_HOVER_MOVE:
                        case MotionEvent.ACTION_HOVER_EXIT:
                            // The row's final state is decided by where the finger lifts. Past the
                            // left edge of viewHidden the row is marked deleted and relMove is
                            // hidden. Anywhere else it is restored and relMove goes back to full
                            // width.
                            if (event.getX() > viewHidden.getLeft()) {
                                RelativeLayout relMove = (RelativeLayout) v.findViewById(R.id.relMove);
                                relMove.setLayoutParams(layoutParams);
                                relMove.setVisibility(View.GONE);
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                hm.put("isDeleted", true);
                                // The delete sound stops only when the press also began past
                                // viewHidden.
                                if (downX > viewHidden.getLeft()) {
                                    soundPool.stop(streamId[0]);
                                }
                            } else {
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
                                // The delete sound stops only when the press also began left of
                                // viewHidden.
                                if (downX < viewHidden.getLeft()) {
                                    soundPool.stop(streamId[0]);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            ImageView img = (ImageView) v.findViewById(R.id.imgStrike);
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            img.setLayoutParams(layoutParams);
                            RelativeLayout relMove = (RelativeLayout) v.findViewById(R.id.relMove);
                            layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                            // While dragging, relMove's left margin follows the finger's x
                            // position, so the strike bar slides with the touch.
                            layoutParams2.leftMargin = (int) event.getX();
                            layoutParams2.topMargin = AppManager.dpToPx(1.0);
                            relMove.setLayoutParams(layoutParams2);
                            relMove.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
            answerViewsArrayList.add(view);
            answerSubLayout.addView(view);
        }

        answersLayout.addView(answerSubLayout);

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is removed on the first tap, so the answer is checked only once per
                // quiz.
                checkButton.setOnClickListener(null);
                int counter = 0;
                boolean wrongAnswer = false;
                for (int i = 0; i < listInfo.size(); i++) {
                    if (listInfo.get(i).get("isDeleted")) {
                        counter++;
                        if (listInfo.get(i).get("correct")) {
                            wrongAnswer = true;
                        }
                    }
                }

                // Passing needs the number of struck answers to equal totalFalseAnswers, counted
                // when the rows were built, and no struck answer may be a correct one. For
                // example, with two wrong answers among four, striking exactly those two passes,
                // while striking one wrong and one correct fails on wrongAnswer.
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
        // The tutorial runs only while the saved isFirstTutorial flag is true; the default is
        // true.
        if (sPref.getBoolean("isFirstTutorial", true)) {
            startTutorial(answersLayout, answersRandom);
        }
    }

    /**
     * Shows the disableViews overlay and stops input on the views that belong to currentQuizType.
     * Lists that were never built, or are empty, are skipped.
     */
    private void disableViews() {
        disableViews.setVisibility(View.VISIBLE);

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
            // Removing the touch listeners also stops the strike-bar drag on the deleting-quiz
            // rows.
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
                // layHorizontal is read without a null check, so this case expects it to have been
                // built.
                for (int i = 0; i < layHorizontal.getChildCount(); i++) {
                    layHorizontal.getChildAt(i).setOnTouchListener(null);
                    layHorizontal.getChildAt(i).setEnabled(false);
                }
                break;
            // Cases 8 and 9 only turn off dragging on lv, so lv must already exist for these quiz
            // types.
            case 8:
                lv.setDragEnabled(false);
                break;
            case 9:
                lv.setDragEnabled(false);
                break;
        }
    }


    /**
     * Makes the unlock, hint and check buttons clickable again and re-enables the answers layout
     * and any answer rows. It does not bring back the touch listeners that disableViews removed.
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
}
