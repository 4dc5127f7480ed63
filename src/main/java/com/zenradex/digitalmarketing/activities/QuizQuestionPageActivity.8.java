package com.zenradex.digitalmarketing.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.adapters.GridDropCustomAdapter;
import com.zenradex.digitalmarketing.models.Answer;
import com.zenradex.digitalmarketing.models.Quiz;
import com.zenradex.digitalmarketing.utils.DragDropManager;
import com.zenradex.digitalmarketing.views.AnswerParentRelativeLayout;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;
import com.zenradex.digitalmarketing.views.CustomButtonRectangle;
import com.zenradex.digitalmarketing.views.ExpandableHeightGridView;
import com.zenradex.digitalmarketing.views.PlaceParentRelativeLayout;
import com.zenradex.digitalmarketing.views.ScaledEmptyView;
import com.zenradex.digitalmarketing.views.ScaledImageView;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class QuizQuestionPageActivity extends BaseActivity {

    protected ArrayList<AnswerParentRelativeLayout> mGridItemParentArray;

    protected static ExpandableHeightGridView imageDragAnswersGridView;
    private static LinearLayout places_linear_layout;

    private TextView textView;

    static RelativeLayout unlockPopup;

    private Boolean[] typeInCorrects;

    public int z;

    protected ArrayList<String> mPlaceItemParentTagArray = new ArrayList<>();
    protected ArrayList<Integer> mGridItemParentIDArray = new ArrayList<>();
    protected ArrayList<Integer> mPlaceItemParentIDArray = new ArrayList<>();

    protected static int displayHeight;

    private boolean allImagesIsLoaded;

    public static Activity activity;

    public static Bitmap[] loadedBitmapsArray;

    CustomButtonFlat errorDialogOK;
    LinearLayout loadingLayout;
    private RequestQueue mRequestQueue;

    private static Quiz currentQuiz;

    protected LinearLayout layHorizontal;

    private static RelativeLayout generalLayout;

    protected ArrayList<Answer> answersRandomDragQuiz;
    private ArrayList<View> answerViewsArrayList;
    private CustomButtonRectangle checkButton;
    com.zenradex.digitalmarketing.models.Module currentModule;
    RelativeLayout btnUnlock;

    AnimationDrawable animationLoading;

    /**
     * Builds the image-drag quiz: shuffles the answers, builds one grid cell per answer, loads
     * each answer image over the network, and builds the drop places from the question text once
     * the first image arrives. With no connection it shows the error layout, whose button calls
     * this method again.
     */
    private void initImagesDragQuiz() {

        int textSize = getResources().getDimensionPixelSize(R.dimen.drag_image_text_size);

        if (AppManager.getInstance().isConnectedToInternet()) {

            if (findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE)
                findViewById(R.id.errorLayout).setVisibility(View.GONE);

            // Clears the Volley cache so every answer image is fetched again rather than served
            // from an earlier response.
            mRequestQueue.getCache().clear();

            textView.setVisibility(View.VISIBLE);
            findViewById(R.id.answers_loading_layout).setVisibility(View.VISIBLE);
            String question = currentQuiz.getDate().getQuestion();

            LinearLayout lrPlaceAnswers = (LinearLayout) findViewById(R.id.answersLinearLayout);

            places_linear_layout = (LinearLayout) findViewById(R.id.image_drop_places_sub_parent);

            int draggableImagesCount = currentQuiz.getDate().getAllAnswers().size();

            answersRandomDragQuiz = new ArrayList<>();
            layHorizontal = new LinearLayout(QuizQuestionPageActivity.this);

            ArrayList<String> splicedQuestion = new ArrayList<>();

            // The quiz type string must parse as an integer; Integer.parseInt throws
            // NumberFormatException otherwise.
            DragDropManager.getInstance().init(this, Integer.parseInt(currentQuiz.getType()));

            lrPlaceAnswers.setVisibility(View.GONE);
            findViewById(R.id.hint_button_layout).setVisibility(View.GONE);

            answerViewsArrayList = new ArrayList<>(currentQuiz.getDate().getAllAnswers().size());
            z = 0;
            int correctSequenceNumber = 0;

            // The root layout and its direct children are registered as drop zones through
            // dropZoneListener1, so a drop outside any place still reaches that listener.
            DragDropManager.getInstance().addDropZone(generalLayout, dropZoneListener1);
            for (int i = 0; i < generalLayout.getChildCount(); i++) {
                // A view cannot be an instance of all three classes at once, so this condition is
                // true for every child and every child is registered.
                if (!(generalLayout.getChildAt(i) instanceof PlaceParentRelativeLayout) || !(generalLayout.getChildAt(i) instanceof ScaledImageView) || !(generalLayout.getChildAt(i) instanceof ScaledEmptyView))
                    DragDropManager.getInstance().addDropZone(generalLayout.getChildAt(i), dropZoneListener1);
            }

            // quest is the text before the first "[!" marker. When that text spans several lines
            // and the question holds an "[!html!]" marker, everything up to and including the last
            // "!]" is removed.
            String quest = question.split("\\[!")[0];
            if (quest.contains("\n") && question.contains("[!html!]"))
                question = question.substring(question.lastIndexOf("!]") + 2);

            // The "[!raw!]" marker is removed in the same way, so only the text after the last
            // "!]" stays.
            if (question.contains("[!raw!]"))
                question = question.substring(question.lastIndexOf("!]") + 2);

            // The digits in the remaining question give the expected order. The check handler
            // compares character r of this string with the r-th dropped image, so each position
            // can hold only one digit, 0 to 9.
            String sequenceOfRightAnswers = extractDigits(question);

            // The question is split on CRLF only, so text that uses a bare "\n" stays as a single
            // line. Empty lines are dropped.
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

            // One-element arrays let the anonymous image listener below change these flags, since
            // captured locals must be effectively final.
            int leftMargin[] = {0};
            boolean isOpened[] = {false};
            boolean isFirst[] = {false};
            boolean currentLoadedImageIsFirst[] = {true};

            mGridItemParentArray = new ArrayList<>();
            ArrayList<RelativeLayout> mPlaceItemParentArray = new ArrayList<>();
            ArrayList<ScaledEmptyView> mGridItemsEmptyViewArray = new ArrayList<>();

            // Correct answers are numbered 0, 1, 2 … in their original order, and wrong answers
            // get -1. For example, answers correct, wrong, correct get 0, -1 and 1. This number
            // decides which place an image belongs to.
            for (int f = 0; f < draggableImagesCount; f++) {
                answersRandomDragQuiz.add(currentQuiz.getDate().getAnswer(f));
                answersRandomDragQuiz.get(f).setID(f);
                if (currentQuiz.getDate().getAnswer(f).getCorrect()) {
                    answersRandomDragQuiz.get(f).setRightNumberID(correctSequenceNumber);
                    correctSequenceNumber++;
                } else
                    answersRandomDragQuiz.get(f).setRightNumberID(-1);
            }

            // Each position is swapped with a random index anywhere in the list. That mixes the
            // answers, but the orders do not come out equally likely. A new Random is created on
            // every pass.
            for (int k = 0; k < draggableImagesCount; k++) {

                Random r = new Random();
                int j = r.nextInt(draggableImagesCount);

                Answer temp = answersRandomDragQuiz.get(k);
                answersRandomDragQuiz.set(k, answersRandomDragQuiz.get(j));
                answersRandomDragQuiz.set(j, temp);

            }

            for (int l = 0; l < draggableImagesCount; l++) {

                View answerImageParentLayout = getLayoutInflater().inflate(R.layout.draggable_image_answers_grid_item, null, false);

                final AnswerParentRelativeLayout answerImageParentRLayout = (AnswerParentRelativeLayout) answerImageParentLayout.findViewById(R.id.answer_item_relative_layout);

                // Cell IDs are AppManager.GridItemParentID plus the cell's index, and they are
                // kept in mGridItemParentIDArray in that same order.
                answerImageParentRLayout.setID(AppManager.GridItemParentID + l);
                DragDropManager.getInstance().addDropZone(answerImageParentRLayout, dropZoneListener1);

                mGridItemParentIDArray.add(answerImageParentRLayout.getId());

                mGridItemParentArray.add(answerImageParentRLayout);
            }

            // One slot per answer, matching the answer count.
            loadedBitmapsArray = new Bitmap[answersRandomDragQuiz.size()];

            imageDragAnswersGridView = (ExpandableHeightGridView) findViewById(R.id.image_drag_answers_grid_view);

            // In landscape, the grid gets side padding of a quarter of displayHeight, and
            // AppManager is told the current orientation.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                imageDragAnswersGridView.setPadding(displayHeight / 4, AppManager.dpToPx(16), displayHeight / 4, 0);
                AppManager.setConfigForOrientation(false);
            } else
                AppManager.setConfigForOrientation(true);

            // Object for loading the draggable images
            ImageLoader mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
                private final LruCache<String, Bitmap> mCache = new LruCache<>(10);

                public void putBitmap(String url, Bitmap bitmap) {
                    mCache.put(url, bitmap);
                }

                public Bitmap getBitmap(String url) {
                    return mCache.get(url);
                }
            });

            // Unlock spends module skip points to place every correct image into its place and
            // then finishes the quiz as correct.
            btnUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int unlockPrice = currentModule.getSkipPrice();
                    final int currPoints = AppManager.getInstance().getProgress().getPoints();
                    final CustomButtonFlat unlockOkButton = (CustomButtonFlat) findViewById(R.id.unlock_popup_ok_btn);
                    CustomButtonFlat unlockCancelButton = (CustomButtonFlat) findViewById(R.id.unlock_popup_cancel_btn);
                    // With too few points, only the error layout is shown and nothing is charged.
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
                                // Removing the listener prevents the same unlock from being bought
                                // twice.
                                btnUnlock.setOnClickListener(null);
                                unlockPopup.setVisibility(View.GONE);

                                ArrayList<Integer> unlockImageParentsIdArray = new ArrayList<>();
                                ArrayList<Integer> unlockImagesIdArray = new ArrayList<>();

                                // First, every image already sitting in a place is moved back to
                                // the grid cell with the matching custom tag.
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
                                                        // The child is removed during the loop over the
                                                        // children of the same parent, so the image that
                                                        // follows it at index j+1 is skipped.
                                                        currentSubParent.removeView(currentImage);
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
                                // Then every grid image whose correct number matches a place's
                                // correct number is moved there. Images numbered -1 match no
                                // place, since places are numbered from 0. The image is added to
                                // the place's outer RelativeLayout, not to the
                                // PlaceParentRelativeLayout.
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
                                                            if (sequenceImage.getCorrectNumber() == sequenceSubPlace.getCorrectNumber()) {
                                                                // A view must be detached from its parent before it
                                                                // can be added to another one, or addView throws.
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

                                // Points are charged only after the images have been rearranged.
                                // The stored value is currPoints minus unlockPrice, both read when
                                // Unlock was tapped.
                                AppManager.getInstance().getProgress().setPoints(currPoints - unlockPrice);

                                pushExchanges(true);

                                CorrectAnswer();
                            }
                        });
                    }
                }
            });

            final LinearLayout loadingLayout = (LinearLayout) findViewById(R.id.answers_loading_layout);
            final ImageView loadingImageView = (ImageView) findViewById(R.id.answers_loading_image);

            // This local shadows the animationLoading field, so only this instance is started and
            // stopped.
            AnimationDrawable animationLoading = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_animation);
            assert animationLoading != null;
            animationLoading.setOneShot(false);
            loadingImageView.setImageDrawable(animationLoading);
            animationLoading.start();

            // Loop for setting the loaded bitmaps to the draggable images and IDs and putting it in the grid array
            for (int k = 0; k < mGridItemParentArray.size(); k++) {

                final int finalK = k;

                // The image URL is the base URL string plus the answer text, so the answer text is
                // used as the file name.
                mImageLoader.get(getResources().getString(R.string.quiz_answers_url) + answersRandomDragQuiz.get(k).getText(), new ImageLoader.ImageListener() {

                    // A failed load is ignored. If any image fails, allImagesIsLoaded may never
                    // turn true, and then Check does nothing.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {

                        if (response.getBitmap() != null) {

                            // The first loaded image builds the drop places and empty grid items in its size
                            if (currentLoadedImageIsFirst[0]) {

                                int bgWidth = response.getBitmap().getWidth();
                                int bgHeight = response.getBitmap().getHeight();

                                for (int i = 0; i < splicedQuestion.size(); i++) {
                                    String aSplicedQuestion = splicedQuestion.get(i);
                                    // Lines containing "{" become rows of text pieces with drop
                                    // places between them. For example, "a {0} b {1}" splits into
                                    // "a ", "} b ", "}", which gives three text pieces and two
                                    // places.
                                    if (aSplicedQuestion.contains("{")) {

                                        // This replaces the layHorizontal field, so after this
                                        // loop the Unlock handler only looks at the last row that
                                        // has places.
                                        layHorizontal = new LinearLayout(QuizQuestionPageActivity.this);

                                        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                                            layHorizontal.setPadding(displayHeight / 4, 0, displayHeight / 4, 0);


                                        layHorizontal.setOrientation(LinearLayout.HORIZONTAL);

                                        int layHorizontalWeightSum = 0;

                                        // The regex splits where "{" is followed by one digit, so
                                        // a placeholder number must be a single digit.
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
                                            // Text from "<" to ">" or "/>" is colored green. If a
                                            // tag is still open at the end of a piece, the next
                                            // piece is colored from its start, and isOpened
                                            // carries that state across pieces and lines.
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
                                            // Spans pair fromList.get(t) with toList.get(t) by
                                            // index. A ">" with no "<" adds a start of 0 so the
                                            // two lists stay aligned.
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

                                            // A place goes only between pieces, so a line with n
                                            // pieces gets n-1 places.
                                            if (j < aSplicedQuestion.split("[{][0-9]").length - 1) {

                                                RelativeLayout placeParentLayout = new RelativeLayout(QuizQuestionPageActivity.this);

                                                PlaceParentRelativeLayout placeParentSubLayout = new PlaceParentRelativeLayout(QuizQuestionPageActivity.this);

                                                ScaledEmptyView placeEmptyImage = new ScaledEmptyView(QuizQuestionPageActivity.this);

                                                placeParentLayout.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                                                placeParentSubLayout.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
                                                placeEmptyImage.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                                                placeParentLayout.setPadding(AppManager.dpToPx(4), 0, AppManager.dpToPx(4), 0);

                                                placeParentSubLayout.setBackgroundResource(R.drawable.image_arrange_list_item_bg);
                                                // A place's ID, tag and correct number all come from
                                                // its piece index j. That index restarts at 0 on
                                                // each line, so on a question with several place
                                                // lines the IDs and numbers repeat.
                                                placeParentSubLayout.setID(AppManager.PlaceItemParentID + j);

                                                placeParentSubLayout.setPadding(AppManager.dpToPx(4), AppManager.dpToPx(2), AppManager.dpToPx(4), AppManager.dpToPx(5.5));

                                                placeParentSubLayout.setTag("placeParent" + j);

                                                placeParentSubLayout.setCorrectNumber(j);

                                                // A transparent bitmap the size of the first image
                                                // makes the empty place take up the same space as a
                                                // real image.
                                                Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
                                                placeEmptyImage.setImageBitmap(bitmap);
                                                placeEmptyImage.setBackgroundResource(R.drawable.place_empty_image_bg);
                                                placeEmptyImage.setTag("placeEmpty" + i);

                                                DragDropManager.getInstance().addDropZone(placeParentSubLayout, dropZoneListener1);

                                                mPlaceItemParentIDArray.add(placeParentSubLayout.getId());

                                                mPlaceItemParentTagArray.add((String) placeParentSubLayout.getTag());

                                                placeParentSubLayout.addView(placeEmptyImage);

                                                mPlaceItemParentArray.add(placeParentSubLayout);

                                                placeParentLayout.addView(placeParentSubLayout);

                                                layHorizontal.addView(placeParentLayout);
                                                layHorizontalWeightSum++;

                                                // z counts every place created across all lines.
                                                z = z + 1;
                                            }
                                        }
                                        // Each place's outer layout has weight 1, so the weight
                                        // sum equals the number of places in the row.
                                        layHorizontal.setWeightSum(layHorizontalWeightSum);
                                        places_linear_layout.addView(layHorizontal);
                                    } else {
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

                                        // Lines longer than 22 characters get a hidden EditText
                                        // added to the row.
                                        if (aSplicedQuestion.length() > 22) {
                                            EditText ed = new EditText(QuizQuestionPageActivity.this);
                                            ed.setVisibility(View.GONE);
                                            layHorizontal.addView(ed);
                                        }
                                        places_linear_layout.addView(layHorizontal);
                                    }
                                    isFirst[0] = false;
                                }

                                // Each grid cell gets an empty placeholder of the same size, which
                                // keeps the cell's size when its image is dragged away.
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
                                currentLoadedImageIsFirst[0] = false;
                                // The grid, the places and the Check button are revealed only if
                                // no error is showing.
                                if (findViewById(R.id.errorLayout).getVisibility() != View.VISIBLE) {
                                    imageDragAnswersGridView.setVisibility(View.VISIBLE);
                                    findViewById(R.id.image_drop_places_parent).setVisibility(View.VISIBLE);
                                    checkButton.setClickable(true);
                                }
                                loadingLayout.setVisibility(View.GONE);
                                animationLoading.stop();
                            }


                            ScaledImageView answersGridItemImage = new ScaledImageView(QuizQuestionPageActivity.this);
                            answersGridItemImage.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                            answersGridItemImage.setOnTouchListener(new DraggableImageTouchListener());

                            // An image's custom ID is its correct number plus GridItemImageID. The
                            // check subtracts 30, so it assumes GridItemImageID is 30.
                            answersGridItemImage.setCustomID(answersRandomDragQuiz.get(finalK).getRightNumberID() + AppManager.GridItemImageID);
                            answersGridItemImage.setCorrectNumber(answersRandomDragQuiz.get(finalK).getRightNumberID());

                            answersGridItemImage.setCustomTag("TAG" + finalK);

                            if (response.getBitmap() != null)
                                answersGridItemImage.setImageBitmap(response.getBitmap());

                            // The cell and its image share the tag "TAG"+index, which is how
                            // Unlock returns an image to its own cell.
                            mGridItemParentArray.get(finalK).setCustomTag("TAG" + finalK);
                            mGridItemParentArray.get(finalK).addView(answersGridItemImage);

                            // Images can arrive in any order, so this flag turns true when the
                            // image for the last cell index arrives, even if others are still
                            // loading.
                            if (finalK >= mGridItemParentArray.size() - 1) {
                                QuizQuestionPageActivity.this.allImagesIsLoaded = true;
                            }
                        }
                    }
                });
            }

            GridDropCustomAdapter gridAnswersCustomAdapter = new GridDropCustomAdapter(mGridItemParentArray);

            imageDragAnswersGridView.setAdapter(gridAnswersCustomAdapter);

            // Calls the getDraggableImagesMargins() to get the position of the draggable images
            getDraggableImagesMargins();

            checkButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // The listener is removed before the check, so Check works only once. A tap
                    // before every image has loaded removes it too, and the check never runs.
                    checkButton.setOnClickListener(null);

                    if (allImagesIsLoaded) {
                        boolean answerIsCorrect = true;

                        ArrayList<Integer> droppedImageParentsIdArray = new ArrayList<>();
                        ArrayList<Integer> droppedImagesIdArray = new ArrayList<>();

                        // Images are gathered in the order of the places. A place holds an image
                        // only if the drop listener adds it into the PlaceParentRelativeLayout
                        // itself.
                        for (int i = 0; i < mPlaceItemParentArray.size(); i++) {

                            droppedImageParentsIdArray.add(mPlaceItemParentArray.get(i).getId());

                            for (int j = 0; j < mPlaceItemParentArray.get(i).getChildCount(); j++) {

                                if (mPlaceItemParentArray.get(i).getChildAt(j) instanceof ScaledImageView) {

                                    droppedImagesIdArray.add(((ScaledImageView) mPlaceItemParentArray.get(i).getChildAt(j)).getCustomID() );
                                }
                            }
                        }


                        // The answer is correct only if the number of placed images equals the
                        // number of expected digits and each image's correct number, its ID minus
                        // 30, equals the digit in the same position.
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

                            allImagesIsLoaded = false;

                        } else {

                            WrongAnswer();

                            allImagesIsLoaded = false;

                        }
                    }
                }
            });
        } else {

            textView.setVisibility(View.GONE);

            errorDialogOK.setText(getResources().getString(R.string.network_error_dialog_retry_text));

            ((TextView) findViewById(R.id.errorLayout).findViewById(R.id.text_view_dialog_error)).setText(getResources().getString(R.string.course_network_error_text));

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
        for (AnswerParentRelativeLayout aMGridItemParentArray : mGridItemParentArray) {
            for (int i = 0; i < aMGridItemParentArray.getChildCount(); i++) {
                if (aMGridItemParentArray.getChildAt(i) instanceof ScaledImageView) {
                    ScaledImageView sequenceImage = (ScaledImageView) aMGridItemParentArray.getChildAt(i);
                    int selectedImageX = sequenceImage.getLeft();
                    int selectedImageY = sequenceImage.getTop();
                    ViewParent par = sequenceImage.getParent();
                    while (par != generalLayout) {
                        selectedImageX += ((View) par).getLeft();
                        selectedImageY += ((View) par).getTop();
                        par = par.getParent();
                    }

                    sequenceImage.setImageX(selectedImageX);
                    sequenceImage.setImageY(selectedImageY);
                }
            }
        }
    }


}
