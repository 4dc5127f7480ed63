/*
 * Builds a shuffled answer list where the user taps rows to select one or several answers, then
 * grades the selection and supports a paid unlock that selects the right answers automatically.
 * initView inflates one row per answer into a vertical container, and then one hidden overlay per
 * row inside the scroll content. Tapping a row positions and shows its overlay and updates the
 * shared checkedCount and answersIsFullStatus. Tapping an overlay hides it and unchecks its row.
 * checkClick reads the rows' checked state and correctness tags, and the unlock path replays taps
 * on the correct rows through the same row listeners.
 */
package com.zenradex.digitalmarketing.views.quiz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.activities.QuizQuestionPageActivity;
import com.zenradex.digitalmarketing.models.Answer;
import com.zenradex.digitalmarketing.models.Quiz;
import com.zenradex.digitalmarketing.views.AnswerParentRelativeLayout;

import java.util.ArrayList;

public class MultipleChoiceQuiz extends BaseQuizView {

    /**
     * Declared but never read by the shown code; initView only sets it to UNCHECKED.
     */
    private enum CheckedStatus
    {
        CHECKED,
        UNCHECKED
    }
    /**
     * FULL once checkedCount reaches countRightAnswers, HALF_FULL before that and again after any
     * overlay is tapped.
     */
    private enum AnswersIsFullStatus
    {
        FULL,
        HALF_FULL
    }
    private CheckedStatus checkedStatus;
    private AnswersIsFullStatus answersIsFullStatus;
    /**
     * Answer rows in shuffled order. Each tag holds that answer's correctness as a Boolean and
     * each ID holds its shuffled position; checkClick grades on their checked state.
     */
    private ArrayList<AnswerParentRelativeLayout> multipleCheckItemSubParentsArray;
    protected ArrayList<RelativeLayout> multipleCheckFloatItemSubParentsArray;
    protected ArrayList<RelativeLayout> multipleCheckItemParentsArray;
    /**
     * Selection overlays, one per row and at the same index; an overlay is VISIBLE exactly while
     * the row tap that showed it has not been undone.
     */
    private ArrayList<RelativeLayout>    multipleCheckFloatItemParentsArray;
    private ArrayList<TextView>          multipleChoiceItemTextsArray;
    /**
     * Gets one true entry per correct answer, so its size equals the number of correct answers and
     * it never holds false.
     */
    protected ArrayList<Boolean>         multipleChoiceCorrectAnswers;

    public MultipleChoiceQuiz(Context context) {
        super(context);
    }

    public MultipleChoiceQuiz(Context context, Quiz quiz, int rightAnswers) {
        super(context, quiz, rightAnswers);
    }

    @Override
    protected void initView() {
        multipleChoiceItemTextsArray = new ArrayList<>();
        multipleCheckItemParentsArray = new ArrayList<>();
        multipleCheckItemSubParentsArray = new ArrayList<>();
        multipleCheckFloatItemParentsArray = new ArrayList<>();
        multipleCheckFloatItemSubParentsArray = new ArrayList<>();
        multipleChoiceCorrectAnswers =  new ArrayList<>();

        answersRandom = new Answer[answersCount];
        // A one-element array so the anonymous row listeners can overwrite it; it holds the ID of
        // the currently selected row when only one answer is right.
        final int[] lastCheckedItemID = new int[1];
        answerViewsArrayList = new ArrayList<>(answersCount);

        //    get the upper layout and set it visible
        LinearLayout linearQuestionLayout = (LinearLayout) rootView.findViewById(R.id.answersLinearLayout);
        RelativeLayout relativeParentIntoScroll = (RelativeLayout) rootView.findViewById(R.id.parent_layout_into_scroll);
        linearQuestionLayout.setVisibility(LinearLayout.VISIBLE);

        checkedStatus = CheckedStatus.UNCHECKED;
        answersIsFullStatus = AnswersIsFullStatus.HALF_FULL;

        LinearLayout checksParent = new LinearLayout(mContext);
        ViewGroup.LayoutParams paramsForChecksParent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checksParent.setOrientation(LinearLayout.VERTICAL);
        checksParent.setBackgroundResource(R.drawable.checks_parent_bg);
        checksParent.setPadding(AppManager.dpToPx(2), AppManager.dpToPx(0.33), AppManager.dpToPx(2), AppManager.dpToPx(3.33));
        checksParent.setLayoutParams(paramsForChecksParent);

        // Copies the quiz's answers in their stored order before shuffling; answersCount must not
        // exceed the quiz's answer count.
        for (int i = 0; i < answersCount; i++) {
            answersRandom[i] = currentQuiz.getDate().getAnswer(i);

        }
        // Swaps each position with a random index in [0, answersCount), so the array stays a
        // permutation of the same answers.
        for (int i = 0; i < answersCount; i++) {


            int index = (int) (Math.random() * answersCount);
            Answer temp = answersRandom[i];
            answersRandom[i] = answersRandom[index];
            answersRandom[index] = temp;
        }

        for (int i = 0; i < answersCount; i++) {
            // Adds one to countRightAnswers per correct answer, so graders compare against this
            // count.
            if(answersRandom[i].getCorrect()){
                countRightAnswers++;
                multipleChoiceCorrectAnswers.add(answersRandom[i].getCorrect());
            }
            final View answerView = mInflater.inflate(R.layout.quiz1, null, false);
            ImageView imgForCheck = (ImageView) answerView.findViewById(R.id.check_item_image);
            // Quiz types 1 and 5 use the multi-select image when correctAnswersCount is above one;
            // every other type always uses a radio image.
            if(currentQuizType != 1 && currentQuizType != 5) {
                imgForCheck.setImageResource(R.drawable.radio_button_normal);
            }
            else {
                if (correctAnswersCount <= 1)
                    imgForCheck.setImageResource(R.drawable.radio_button_normal);
                else
                    imgForCheck.setImageResource(R.drawable.select_button__for_multiple_choise_normal);

            }
            final int finalI = i;
            final AnswerParentRelativeLayout multiple_check_item_parent = (AnswerParentRelativeLayout) answerView.findViewById(R.id.radio_check_item_parent);
            final AnswerParentRelativeLayout multiple_check_item_sub_parent = (AnswerParentRelativeLayout) answerView.findViewById(R.id.check_item_sub_parent);
            final TextView multiple_check_item_text = (TextView) answerView.findViewById(R.id.check_item_text);

            // The Boolean tag is later cast back in checkClick and copied to the overlay, so it
            // must stay a Boolean.
            multiple_check_item_sub_parent.setTag(answersRandom[i].getCorrect());          // correct or not
            multiple_check_item_sub_parent.setID(i);

            // The first row wins over the last, so a single-answer list gets the first-item
            // background.
            if (i == 0) {
                multiple_check_item_sub_parent.setBackgroundResource(R.drawable.check_quiz_first_item);
            }
            else if (i == answersCount - 1) {
                multiple_check_item_sub_parent.setBackgroundResource(R.drawable.check_quiz_last_item);
            }
            else {
                multiple_check_item_sub_parent.setBackgroundResource(R.drawable.check_quiz_item);
            }
            checksParent.addView(multiple_check_item_parent);

            // The shared state here is checkedCount, answersIsFullStatus and lastCheckedItemID;
            // overlay taps and the unlock replay both update that same state.
            multiple_check_item_sub_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PointF DownPT = new PointF();
                    DownPT.x = answerView.getLeft();
                    DownPT.y = answerView.getTop();

                    // Adds each ancestor's offset until reaching relativeParentIntoScroll, which
                    // gives the row position in the overlay's coordinate space; the row must be a
                    // descendant of that layout.
                    for (ViewParent parent = answerView.getParent(); parent != relativeParentIntoScroll; parent = parent.getParent()){
                        DownPT.x =  DownPT.x + ((View)parent).getLeft();
                        DownPT.y =  DownPT.y + ((View)parent).getTop();
                    }


                    RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(answerView.getMeasuredWidth() + AppManager.dpToPx(10), answerView.getMeasuredHeight()+AppManager.dpToPx(7));
                    // The overlay is 10dp wider and 7dp taller than the row and moved 5dp left and
                    // up, so it covers the row with a margin on each side. For example, with 2 px
                    // per dp, a row at x=40 inside the scroll content gets leftMargin 40 - 10 =
                    // 30.
                    relParams.leftMargin = (int)DownPT.x - AppManager.dpToPx(5);
                    relParams.topMargin = (int)DownPT.y - AppManager.dpToPx(5);
                    multipleChoiceItemTextsArray.get(finalI).setText(multiple_check_item_text.getText());
                    // The overlay list is filled by the second loop in initView, which finishes
                    // before any tap can arrive.
                    multipleCheckFloatItemParentsArray.get(finalI).setLayoutParams(relParams);
                    multipleCheckFloatItemParentsArray.get(finalI).setTag(multiple_check_item_sub_parent.getTag());
                    multipleCheckItemSubParentsArray.get(finalI).setChecked(true);                                                                            // set this item checked
                    multiple_check_item_sub_parent.setChecked(true);
                    // With one right answer, the overlays act as radio buttons: only the tapped
                    // one stays visible. With several, overlays already shown are left as they
                    // are.
                    if(countRightAnswers == 1 ) {                                                             // one right answer
                        for(int i = 0 ; i < multipleCheckFloatItemParentsArray.size() ; i++)
                        {
                            if (i == finalI )
                                multipleCheckFloatItemParentsArray.get(i).setVisibility(LinearLayout.VISIBLE);
                            else
                                multipleCheckFloatItemParentsArray.get(i).setVisibility(LinearLayout.GONE);
                        }
                    }
                    else {                                                                                                                    // many right answers
                        for(int i = 0 ; i < multipleCheckFloatItemParentsArray.size() ; i++)
                        {
                            if (i == finalI)
                                multipleCheckFloatItemParentsArray.get(i).setVisibility(LinearLayout.VISIBLE);
                        }
                    }

                    // finalI - new item; lastCheckedItemID[0] - previously checked item.
                    switch (answersIsFullStatus) {
                        // Example with two right answers: the first tap makes checkedCount 1 and
                        // keeps HALF_FULL, and the second tap makes it 2 and switches to FULL.
                        case HALF_FULL:
                            if(countRightAnswers == 1){
                                lastCheckedItemID[0] = ((AnswerParentRelativeLayout)v).getID(); // id item
                            }
                            checkedCount++;
                            if (checkedCount < countRightAnswers) {
                                answersIsFullStatus = AnswersIsFullStatus.HALF_FULL;
                            } else if (checkedCount == countRightAnswers) {
                                answersIsFullStatus = AnswersIsFullStatus.FULL;

                            }
                            break;
                        // With one right answer, a new tap swaps the selection without changing
                        // checkedCount. The row recorded before is unchecked, its text is set to
                        // black, and the new ID is recorded. With several right answers, the
                        // tapped row is still checked and shown but is not counted.
                        case FULL:
                            if(countRightAnswers == 1){
                                for(int i = 0 ; i < multipleCheckItemSubParentsArray.size() ; i++){
                                    if(multipleCheckItemSubParentsArray.get(i).getID() == lastCheckedItemID[0]){
                                        multipleCheckItemSubParentsArray.get(i).setChecked(false);
                                        multipleChoiceItemTextsArray.get(i).setTextColor(Color.BLACK);
                                    }
                                }
                                lastCheckedItemID[0] = ((AnswerParentRelativeLayout)v).getID(); // id item
                            }
                            break;
                    }

                }
            });

            multipleCheckItemParentsArray.add(multiple_check_item_parent);
            multiple_check_item_text.setText(answersRandom[i].getText());
            multipleCheckItemSubParentsArray.add(multiple_check_item_sub_parent);
            answerViewsArrayList.add(multiple_check_item_parent);
            multipleChoiceItemTextsArray.add(multiple_check_item_text);
        }

        // The rows are added before the overlays are built, so the overlay loop can read their
        // tags, IDs and texts.
        linearQuestionLayout.addView(checksParent);

//   create float items for upper layout
        for(int i = 0 ; i < answersCount ; i++)
        {
            View floatView = mInflater.inflate(R.layout.quiz1_float,null, false);
            ImageView imgForCheck = (ImageView) floatView.findViewById(R.id.check_image);
            // This uses the same image rule as the rows, in its checked form, so the overlay looks
            // like the selected version of its row.
            if(currentQuizType != 1 && currentQuizType != 5) {
                imgForCheck.setImageResource(R.drawable.radio_button_checked);
            }
            else {
                if (correctAnswersCount <= 1)
                    imgForCheck.setImageResource(R.drawable.radio_button_checked);
                else
                    imgForCheck.setImageResource(R.drawable.select_button_for_multiple_choise_checked);

            }
            final int finalI = i;
            final RelativeLayout item_float_parent = (RelativeLayout)floatView.findViewById(R.id.radio_check_item_float_parent);
            final AnswerParentRelativeLayout item_float_sub_parent = (AnswerParentRelativeLayout)floatView.findViewById(R.id.sub_float_parent);
            final TextView  float_item_text = (TextView)floatView.findViewById(R.id.check_float_text);
            // The overlay takes its row's correctness and ID, and its click listener finds the row
            // to uncheck by that ID.
            item_float_sub_parent.setTag(multipleCheckItemSubParentsArray.get(i).getTag());     // correct or not
            item_float_sub_parent.setID(multipleCheckItemSubParentsArray.get(i).getID());

            // Undoes one selection. It hides the overlay, drops back to HALF_FULL, and lowers
            // checkedCount without going below zero. lastCheckedItemID is kept, so a later FULL
            // tap may uncheck a row that is already unchecked.
            item_float_sub_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multipleCheckFloatItemParentsArray.get(finalI).setVisibility(LinearLayout.GONE);
                    answersIsFullStatus = AnswersIsFullStatus.HALF_FULL;
                    if(checkedCount > 0)
                        checkedCount--;
                    for(AnswerParentRelativeLayout aRbSubParentsArray : multipleCheckItemSubParentsArray)
                    {
                        // The row is matched by the ID its overlay carries.
                        if(aRbSubParentsArray.getID() == item_float_sub_parent.getID())
                        {
                            aRbSubParentsArray.setChecked(false);
                        }
                    }
                }
            });

            // The overlay goes into the same layout whose coordinates the margins were summed in,
            // so the margins place it over its row.
            relativeParentIntoScroll.addView(item_float_parent);
            Point DownPT = new Point();
            DownPT.x = multipleCheckItemSubParentsArray.get(i).getLeft();
            DownPT.y = multipleCheckItemSubParentsArray.get(i).getTop();

            for (ViewParent v = multipleCheckItemSubParentsArray.get(i).getParent(); v != relativeParentIntoScroll; v = v.getParent()) {
                DownPT.x =  DownPT.x + ((View)v).getLeft();
                DownPT.y =  DownPT.y + ((View)v).getTop();
            }

            // These are starting params only. The row click listener replaces them, with 7dp extra
            // height instead of 12dp, before the overlay is ever shown.
            int width = multipleCheckItemSubParentsArray.get(i).getMeasuredWidth();
            width += AppManager.dpToPx(10);
            int height =  multipleCheckItemSubParentsArray.get(i).getMeasuredHeight();
            height += AppManager.dpToPx(12);
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(width,height);
            relParams.leftMargin =  DownPT.x - AppManager.dpToPx(5);     // shifted 5dp left and up
            relParams.topMargin =  DownPT.y - AppManager.dpToPx(5);
            float_item_text.setText(multipleChoiceItemTextsArray.get(i).getText());
            item_float_parent.setLayoutParams(relParams);
            item_float_parent.setTag(multipleCheckItemSubParentsArray.get(i).getTag());

            // Overlays start hidden; only a row tap or the unlock replay shows them.
            item_float_parent.setVisibility(LinearLayout.GONE);
            multipleCheckFloatItemParentsArray.add(item_float_parent);
            multipleCheckFloatItemSubParentsArray.add(item_float_sub_parent);
        }
    }

    @Override
    protected void checkClick() {
        // Removing the listener allows a single grading per question view.
        checkButton.setOnClickListener(null);
        int countCorrect = 0;
        int countMiddle = 0;

        // countCorrect counts every checked row, and countMiddle counts the checked rows whose tag
        // is false.
        for(int i = 0 ; i < multipleCheckItemSubParentsArray.size() ; i++)
        {
            if(multipleCheckItemSubParentsArray.get(i).isChecked()) {
                countCorrect++;
                if(!((boolean)multipleCheckItemSubParentsArray.get(i).getTag())){
                    countMiddle++;
                }
            }
        }
        // It is correct only when the number of checked rows equals countRightAnswers and none of
        // them is wrong. For example, with two right answers, checking one right and one wrong row
        // gives 2 and 1, which is wrong.
        if (countCorrect == countRightAnswers){
            if(countMiddle == 0){
                ((QuizQuestionPageActivity) mActivity).CorrectAnswer();
            }else{
                ((QuizQuestionPageActivity) mActivity).WrongAnswer();
            }
        }else{
            ((QuizQuestionPageActivity) mActivity).WrongAnswer();
        }

    }

    @Override
    protected void unlockClick() {
        // The points are read once here, and the OK listener later writes currPoints - unlockPrice
        // from this captured value.
        final int unlockPrice = currentModule.getSkipPrice();
        final int currPoints = AppManager.getInstance().getProgress().getPoints();
        // Equal points are enough: 20 points against a price of 20 leaves 0, which passes, while
        // 15 shows the error.
        if (currPoints - unlockPrice < 0) {
            rootView.findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.text_view_dialog_error)).setText(mContext.getResources().getString(R.string.not_enought_points));
            // The OK button re-enables the views and hides the error.
            errorDialogOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enableViews();
                    rootView.findViewById(R.id.errorLayout).setVisibility(View.GONE);
                }
            });
        } else {
            // The popup only opens when the user can afford the unlock; cancel closes it without
            // changing points.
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
                    unlockPopup.setVisibility(View.GONE);
                    simulateUnlockedMultipleChoiceItemsClick();
                    Toast.makeText(mContext,"Its Correct Answer" ,Toast.LENGTH_SHORT).show();

                    // Points are deducted after the replay is scheduled; the delayed taps run
                    // later on the handler's thread.
                    AppManager.getInstance().getProgress().setPoints(currPoints - unlockPrice);
                    pushExchanges(true);
                }
            });
        }
    }

    @Override
    protected void hintClick() {

    }

    @Override
    protected void shareClick() {
        doInShare();
    }


    /**
     * Makes the selection match the correct answers by replaying taps. Wrong rows are cleared at
     * once, and each correct row is tapped after 100 ms, so the row listeners run on the cleared
     * state and update the overlays and counters as a user tap would.
     */
    private void simulateUnlockedMultipleChoiceItemsClick(){
        for(int i = 0 ; i < multipleCheckFloatItemParentsArray.size() ; i++)
        {
            final int finalI = i;
            // The loop indexes answersRandom by the overlay count, and both have answersCount
            // entries.
            if(answersRandom[i].getCorrect() ){
                Handler handlerWithPressedState = new Handler();
                Runnable runnableRemoveDelayPressedState = new Runnable() {
                    public void run() {
                        multipleCheckItemSubParentsArray.get(finalI).setPressed(true);
                        // performClick runs the row listener. For example, with one right answer
                        // and a wrong row already selected (FULL), it unchecks that row, records
                        // the correct row's ID, and shows only the correct overlay.
                        multipleCheckItemSubParentsArray.get(finalI).performClick();
                        multipleCheckItemSubParentsArray.get(finalI).setChecked(true);
                        Handler handlerWithStateForButtonBackground = new Handler();
                        Runnable runnableSetButtonBackGroundApearence = new Runnable() {
                            public void run() {
                                multipleCheckItemSubParentsArray.get(finalI).setPressed(false);
                                multipleCheckItemSubParentsArray.get(finalI).invalidate();

                            }
                        };
                        // The pressed look is held for another 100 ms, then cleared and redrawn.
                        handlerWithStateForButtonBackground.postDelayed(runnableSetButtonBackGroundApearence, 100);
                    }
                };
                handlerWithPressedState.postDelayed(runnableRemoveDelayPressedState, 100);
            } else {
                // The wrong row is cleared right away and its overlay hidden, so it cannot stay
                // selected once the correct taps arrive. checkedCount is not changed here.
                multipleCheckItemSubParentsArray.get(i).setPressed(false);
                multipleCheckItemSubParentsArray.get(i).invalidate();
                multipleCheckItemSubParentsArray.get(i).setChecked(false);
                multipleCheckFloatItemParentsArray.get(i).setVisibility(LinearLayout.GONE);
                Handler handlerWithPressedState = new Handler();
                Runnable runnableRemoveDelayPressedState = new Runnable() {
                    public void run() {
                        multipleCheckItemSubParentsArray.get(finalI).setPressed(false);
                        multipleCheckItemSubParentsArray.get(finalI).invalidate();
                    }
                };
                // A second delayed un-press clears any pressed state that is still showing after
                // 100 ms.
                handlerWithPressedState.postDelayed(runnableRemoveDelayPressedState, 100);
            }
        }
    }
}
