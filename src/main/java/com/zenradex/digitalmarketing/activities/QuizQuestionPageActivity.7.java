package com.zenradex.digitalmarketing.activities;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.models.Answer;
import com.zenradex.digitalmarketing.models.Quiz;
import com.zenradex.digitalmarketing.utils.DragDropManager;
import com.zenradex.digitalmarketing.views.AnswerParentRelativeLayout;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;
import com.zenradex.digitalmarketing.views.CustomButtonRectangle;
import com.zenradex.digitalmarketing.views.DraggableTextView;
import com.zenradex.digitalmarketing.views.FlowLayout;
import com.zenradex.digitalmarketing.views.PlaceParentRelativeLayout;
import com.zenradex.digitalmarketing.views.ScaledEmptyView;
import com.zenradex.digitalmarketing.views.ScaledImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QuizQuestionPageActivity extends BaseActivity {
    private static Quiz currentQuiz;
    private static LinearLayout places_linear_layout;

    static RelativeLayout unlockPopup;
    com.zenradex.digitalmarketing.models.Module currentModule;
    private float textSizeForDynamicTexts;
    protected static LinearLayout dragAnswersTextsLinearLayout;
    protected static FlowLayout dragAnswersTextsFlowLayout;
    private CustomButtonRectangle checkButton;
    private Boolean[] typeInCorrects;
    CustomButtonFlat errorDialogOK;
    RelativeLayout btnUnlock;
    private ArrayList<View> answerViewsArrayList;
    private static RelativeLayout generalLayout;
    protected ArrayList<Answer> answersRandomDragQuiz;
    protected ArrayList<AnswerParentRelativeLayout> mGridItemParentArray;
    protected ArrayList<String> mPlaceItemParentTagArray= new ArrayList<String>();
    protected ArrayList<Integer> mGridItemParentIDArray= new ArrayList<Integer>();
    protected ArrayList<Integer> mPlaceItemParentIDArray= new ArrayList<Integer>();
    public int z;


    private void initTextsDragQuiz(){

        if(findViewById(R.id.errorLayout).getVisibility()==View.VISIBLE){
            findViewById(R.id.errorLayout).setVisibility(View.GONE);
        }

        String question = currentQuiz.getDate().getQuestion();
        LinearLayout lrPlaceAnswers =  findViewById(R.id.answersLinearLayout);
        places_linear_layout=  findViewById(R.id.text_drop_places_sub_parent);
        int draggableTextsCount = currentQuiz.getDate().getAllAnswers().size();

        answersRandomDragQuiz=new ArrayList<>();

        dragAnswersTextsLinearLayout =  findViewById(R.id.answers_linear_layout);
        dragAnswersTextsFlowLayout =  findViewById(R.id.flow_layout);
        ArrayList<String> splicedQuestion=new ArrayList<String>();

        // The manager is initialised before any drop zone is registered. The quiz type must be
        // numeric text, or parseInt throws.
        DragDropManager.getInstance().init(this, Integer.parseInt(currentQuiz.getType()));
        lrPlaceAnswers.setVisibility(View.GONE);
        findViewById(R.id.hint_button_layout).setVisibility(View.GONE);
        answerViewsArrayList = new ArrayList<>(currentQuiz.getDate().getAllAnswers().size());
        z=0;
        int correctSequenceNumber=0;
        // The root layout and its children are registered as drop zones, so a text released
        // outside a blank still lands in a handled zone.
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
        if (question.contains("[!html!]")) {
            isHtml=true;
            // The rest of the question is everything after the last "!]". With both "[!html!]" and
            // "[!raw!]" present, the second cut finds no "!]" left; lastIndexOf returns -1 and +2
            // then drops the first character.
            question = question.substring(question.lastIndexOf("!]") + 2);
        }
        if (question.contains("[!raw!]")) {
            question = question.substring(question.lastIndexOf("!]") + 2);
        }
        // The expected order of correct answers is taken from the digits in the question text. The
        // charAt comparisons read it one character per blank, so each place needs a single-digit
        // marker.
        final String sequenceOfRightAnswers = extractDigits(question);
        // Question lines are separated by "\r\n", and empty lines are dropped. A line with only
        // "\n" breaks stays as a single entry.
        String[] arr= question.split("\r\n");
        for (String line: arr){
            if(line.length()>0) {
                splicedQuestion.add(line);
            }
        }
        // One flag per answer, all starting false, so later reads never meet a null Boolean while
        // unboxing.
        typeInCorrects = new Boolean[currentQuiz.getDate().getAllAnswers().size()];
        for(int k=0;k<typeInCorrects.length;k++){
            typeInCorrects[k]=false;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int leftMargin=0;
        boolean isOpened=false;
        boolean isFirst=false;
        mGridItemParentArray= new ArrayList<>();
        ArrayList<RelativeLayout> mPlaceItemParentArray = new ArrayList<>();
        for(int i=0;i<draggableTextsCount;i++) {
            answersRandomDragQuiz.add(currentQuiz.getDate().getAnswer(i));
            answersRandomDragQuiz.get(i).setID(i);
            // Correct answers are numbered 0, 1, 2 in their original order, before shuffling, so
            // this number does not depend on where the answer appears later. Incorrect answers get
            // -1, which no blank's correct number matches.
            if(currentQuiz.getDate().getAnswer(i).getCorrect()){ answersRandomDragQuiz.get(i).setRightNumberID(correctSequenceNumber); correctSequenceNumber++;}
            else {
                answersRandomDragQuiz.get(i).setRightNumberID(-1);
            }
        }
        // Shuffling only happens after IDs and right numbers are set, so they stay attached to
        // their Answer objects rather than to list positions.
        for(int i=0;i<draggableTextsCount;i++) {
            // Each position is swapped with a random index from the whole list, which may be the
            // same index. The drag texts therefore appear in a random order each time the page is
            // built.
            Random r = new Random();
            int j = r.nextInt(draggableTextsCount);
            Answer tempAnswer=answersRandomDragQuiz.get(i);
            answersRandomDragQuiz.set(i,answersRandomDragQuiz.get(j));
            answersRandomDragQuiz.set(j,tempAnswer);
        }
        int nextPlace=0;
        for(int i=0;i<splicedQuestion.size();i++){
            String aSplicedQuestion = splicedQuestion.get(i);
            if(aSplicedQuestion.contains("{")){
                LinearLayout currentPlaceParent = new LinearLayout(this);
                currentPlaceParent.setOrientation(LinearLayout.HORIZONTAL);
                int layHorizontalWeightSum=0;
                // The line is split at every "{" followed by one digit, so n markers give n+1 text
                // segments. A blank is placed after every segment except the last. For example, "a
                // {0} b {1} c" gives three segments and two blanks.
                String[] slits= aSplicedQuestion.split("[{][0-9]");
                for(int j=0;j<slits.length;j++){
                    String s1= slits[j];
                    if(s1.contains("}")){
                        // A segment after a split still starts with the rest of the marker, such
                        // as "}". Only the text after the last "}" is shown.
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
                    Boolean beginTag = false;
                    char[] carArr = s1.toCharArray();
                    // Collects the ranges from '<' to '>' that get their own color
                    for (int k = 0; k < carArr.length; k++) {
                        if (carArr[k] == '<') {
                            beginTag = true;
                            fromList.add(k);
                        }

                        // A "/>" ends a range that includes the ">" character. If no "<" was seen
                        // in this segment, the range starts at index 0, which handles a tag that
                        // began in an earlier segment.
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

                    // A "<" that is still open at the end of the segment colours up to the last
                    // character. isOpened carries this state on, so the next segment or line can
                    // start coloured from index 0.
                    if (beginTag) {
                        isOpened = true;
                        toList.add(carArr.length - 1);
                    }

                    // This case covers an isOpened left by an earlier segment with no closing mark
                    // found here: the whole segment is coloured. It is guarded by !beginTag, so a
                    // range that was just opened is not added twice.
                    if (isOpened && !beginTag) {
                        fromList.add(0);
                        toList.add(s1.length() - 1);
                    }

                    // Ranges are added as from/to pairs, and spans use toList.get(k)+1 as an
                    // exclusive end. fromList must have at least as many entries as toList; each
                    // "<" adds a from entry before its matching close.
                    if (fromList.size() > 0 && toList.size() > 0) {
                        Spannable spannable = new SpannableString(s1);
                        for (int k = 0; k < toList.size(); k++) {
                            // HTML questions colour the tag ranges with the green text colour.
                            // Other questions set them to black, the same as the surrounding text.
                            if(isHtml){
                                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_text)), fromList.get(k), (toList.get(k)+1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }else {
                                spannable.setSpan(new ForegroundColorSpan(Color.BLACK), fromList.get(k), (toList.get(k) + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        segmentText.setText(spannable);
                    }
                    if(j==0&&!isFirst){
                        isFirst=true;
                        leftMargin=0;
                        segmentParams.setMargins(leftMargin,0,0,0);
                    }
                    segmentText.setLayoutParams(segmentParams);
                    currentPlaceParent.setGravity(Gravity.BOTTOM);
                    currentPlaceParent.addView(segmentText);
                    if(j<slits.length-1) {
                        PlaceParentRelativeLayout placeParentLayout = new PlaceParentRelativeLayout(this);
                        TextView placeEmptyText= new TextView(this);
                        // The placeholder hint text is transparent. It only gives the blank a
                        // one-line width for the drag text to fit into.
                        placeEmptyText.setTag("placeEmpty" + (nextPlace));
                        placeEmptyText.setText(getResources().getString(R.string.draggable_hint_text));
                        placeEmptyText.setTextColor(Color.TRANSPARENT);
                        placeEmptyText.setTextSize(getResources().getDimension(R.dimen.draggable_texts_size));
                        placeEmptyText.setMaxLines(1);
                        placeEmptyText.setSingleLine(true);
                        DragDropManager.getInstance().addDropZone(placeParentLayout, dropZoneListener2);
                        // Place ids, tags and correct numbers all use nextPlace. It counts blanks
                        // across every line, so numbering runs through the whole question and does
                        // not restart on each line.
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
                currentPlaceParent.setWeightSum((float)layHorizontalWeightSum);
                places_linear_layout.addView(currentPlaceParent);
            }else {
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
                if(!isFirst){
                    isFirst=true;
                    leftMargin=0;
                    segmentParams.setMargins(leftMargin,0,0,0);
                }
                segmentText.setLayoutParams(segmentParams);
                currentPlaceParent.addView(segmentText);
                // Lines longer than 22 characters get an extra hidden TextView. Because it is
                // GONE, it takes no space.
                if(aSplicedQuestion.length()>22) {
                    TextView segmentTextBack = new TextView(this);
                    segmentTextBack.setVisibility(View.GONE);
                    currentPlaceParent.addView(segmentTextBack);
                }
                currentPlaceParent.setGravity(Gravity.BOTTOM);
                places_linear_layout.addView(currentPlaceParent);
            }
            // isFirst is reset for each line, so the zero left margin is applied to the first
            // segment of every line.
            isFirst=false;
        }
        // The drag area and the check button are only shown when no error dialog is visible at
        // this point.
        if(findViewById(R.id.errorLayout).getVisibility()!=View.VISIBLE) {
            dragAnswersTextsLinearLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.text_drop_places_parent).setVisibility(View.VISIBLE);
            checkButton.setClickable(true);
        }
        for(int i=0;i<draggableTextsCount;i++){
            final String text = answersRandomDragQuiz.get(i).getText();
            AnswerParentRelativeLayout answerImageParentRLayout = new AnswerParentRelativeLayout(this);
            answerImageParentRLayout.setPadding((int)getResources().getDimension(R.dimen.drag_text_padding_left),0,(int)getResources().getDimension(R.dimen.drag_text_padding_left),0);
            answerImageParentRLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            answerImageParentRLayout.setGravity(Gravity.CENTER);
            // The "TAG"+i pairing between each answer slot and its draggable text is what the
            // unlock path uses to send a text back to its original slot.
            answerImageParentRLayout.setCustomTag("TAG"+i);
            answerImageParentRLayout.setID(AppManager.GridItemParentID+i);
            TextView answerEmptyTextView = new TextView(this);
            answerEmptyTextView.setText(text);
            answerEmptyTextView.setPadding(AppManager.dpToPx(3.0),0,AppManager.dpToPx(3.0),0);
            answerEmptyTextView.setTextColor(getResources().getColor(R.color.draggable_texts_hint_color));
            answerEmptyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeForDynamicTexts);
            answerEmptyTextView.setSingleLine(true);
            answerEmptyTextView.setMaxLines(1);
            DraggableTextView answerTextView = new DraggableTextView(this);
            answerTextView.setText(text);
            answerTextView.setPadding(AppManager.dpToPx(3.0),0,AppManager.dpToPx(3.0),0);
            answerTextView.setTextColor(getResources().getColor(R.color.draggable_texts_color));
            answerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeForDynamicTexts);
            answerTextView.setSingleLine(true);
            answerTextView.setMaxLines(1);
            answerTextView.setOnTouchListener(new DraggableTextTouchListener());
            // The custom ID is the correct-sequence number plus an offset. The check code recovers
            // the digit from it, and incorrect answers carry -1 plus that offset.
            answerTextView.setCustomID(answersRandomDragQuiz.get(i).getRightNumberID() + AppManager.GridItemImageID);
            answerTextView.setCorrectNumber(answersRandomDragQuiz.get(i).getRightNumberID());
            answerTextView.setCustomTag("TAG"+i);
            answerImageParentRLayout.addView(answerEmptyTextView);
            answerImageParentRLayout.addView(answerTextView);
            DragDropManager.getInstance().addDropZone(answerImageParentRLayout, dropZoneListener2);
            dragAnswersTextsFlowLayout.addView(answerImageParentRLayout,i);
            mGridItemParentIDArray.add(answerImageParentRLayout.getId());
            mGridItemParentArray.add(answerImageParentRLayout);
        }
        btnUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int unlockPrice = currentModule.getSkipPrice();
                final int currPoints =   AppManager.getInstance().getProgress().getPoints();
                final CustomButtonFlat unlockOkButton =
                        findViewById(R.id.unlock_popup_ok_btn);
                final CustomButtonFlat unlockCancelButton =
                        findViewById(R.id.unlock_popup_cancel_btn);

                final LinearLayout[] lrAnswersChildUnlock = new LinearLayout[1];
                final DraggableTextView[] currentDraggableText = new DraggableTextView[1];
                final PlaceParentRelativeLayout[] currentParent = new PlaceParentRelativeLayout[1];
                // When the points would go below zero, the error dialog is shown instead. No
                // points are taken and no answers are placed.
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
                    // initPoint(0) runs before the confirm popup is shown.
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
                            // The unlock listener is removed once confirmed, so the skip price is
                            // charged only once per page.
                            btnUnlock.setOnClickListener(null);
                            unlockPopup.setVisibility(View.GONE);
                            // First pass: any text the user already dropped into a blank goes back
                            // to the answer slot with the same custom tag. The blank's placeholder
                            // is hidden, so each blank starts this step empty.
                            for(int k=0;k<places_linear_layout.getChildCount();k++){
                                if(!(places_linear_layout.getChildAt(k) instanceof LinearLayout))continue;
                                lrAnswersChildUnlock[0] = (LinearLayout) places_linear_layout.getChildAt(k);
                                for (int i = 0; i < lrAnswersChildUnlock[0].getChildCount(); i++) {
                                    if (!(lrAnswersChildUnlock[0].getChildAt(i) instanceof PlaceParentRelativeLayout))continue;
                                    currentParent[0] = (PlaceParentRelativeLayout) lrAnswersChildUnlock[0].getChildAt(i);
                                    // The loop runs while views are being removed from this
                                    // parent, so child indexes can shift during the pass.
                                    for (int j = 0; j < currentParent[0].getChildCount(); j++) {
                                        if(currentParent[0].getChildAt(j) instanceof DraggableTextView){
                                            currentDraggableText[0] =(DraggableTextView) currentParent[0].getChildAt(j);
                                            currentParent[0].setBackgroundColor(getResources().getColor(R.color.draggable_texts_color));

                                            currentParent[0].removeView(currentDraggableText[0]);
                                            for(int u=0;u< dragAnswersTextsFlowLayout.getChildCount();u++){
                                                AnswerParentRelativeLayout currentDropZone = (AnswerParentRelativeLayout)dragAnswersTextsFlowLayout.getChildAt(u);
                                                if(currentDropZone.getCustomTag().equals(currentDraggableText[0].getCustomTag())){
                                                    currentDropZone.addView(currentDraggableText[0]);}
                                            }
                                        }else if(currentParent[0].getChildAt(j) instanceof TextView){
                                            currentParent[0].getChildAt(j).setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }
                            int y;
                            // Second pass: every text still in an answer slot is moved into the
                            // blank whose correct number matches its own. Texts numbered -1 match
                            // no blank and stay where they are.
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
                                                    // A view must be detached from its current parent
                                                    // before it can be added to the blank.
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
                            // Points are deducted and pushed before the result is judged, so the
                            // unlock is charged whether or not the filled answer checks as
                            // correct.
                            AppManager.getInstance().getProgress().setPoints(currPoints-unlockPrice);
                            pushExchanges(true);
                            final ArrayList<Integer> droppedImagesIdArray = new ArrayList<>();
                            boolean answerIsCorrect = true;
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
                                    // Each dropped id has 30 subtracted and must equal the digit
                                    // at the same position of sequenceOfRightAnswers, so the first
                                    // dropped text is checked against the first digit, the second
                                    // against the second, and so on.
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
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The check listener is removed on the first tap, so a result is reported only
                // once.
                checkButton.setOnClickListener(null);
                final ArrayList<Integer> droppedImagesIdArray = new ArrayList<>();
                boolean answerIsCorrect=true;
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
                // The count of filled blanks must equal the number of digits. If any blank is
                // empty, the check fails without comparing ids, and charAt(r) never runs past the
                // end of the digit string.
                if(droppedImagesIdArray.size()==sequenceOfRightAnswers.length()){
                    for (int r = 0; r < droppedImagesIdArray.size(); r++) {
                        // The scan goes row by row and left to right within a row, so the order of
                        // droppedImagesIdArray follows the visual order of the blanks. That order
                        // is what lines the ids up with the digit string; for example, digits
                        // "201" expect dropped ids 32, 30 and 31 in that order.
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
}
