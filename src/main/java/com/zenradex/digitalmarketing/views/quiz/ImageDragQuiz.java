/*
 * Builds and runs an image drag-and-drop quiz. When the device is online, initView turns the
 * question text into rows of text pieces with empty drop places, shuffles the answers into grid
 * cells, and loads each answer image through Volley. The first image that arrives sets the size of
 * every empty placeholder. Touching an image records it in static fields and starts a drag through
 * DragDropManager; on drop, dropZoneListener1 reads those same fields to move, swap or send the
 * image back to its home cell, matched by custom tag. The check button compares the custom IDs of
 * images sitting in places, in place order, with the digits that follow each '{' in the question.
 * Offline, an error layout is shown and its retry button calls initView again.
 */
package com.zenradex.digitalmarketing.views.quiz;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.adapters.GridDropCustomAdapter;
import com.zenradex.digitalmarketing.models.Answer;
import com.zenradex.digitalmarketing.utils.DragDropManager;
import com.zenradex.digitalmarketing.views.AnswerParentRelativeLayout;
import com.zenradex.digitalmarketing.views.ExpandableHeightGridView;
import com.zenradex.digitalmarketing.views.PlaceParentRelativeLayout;
import com.zenradex.digitalmarketing.views.ScaledEmptyView;
import com.zenradex.digitalmarketing.views.ScaledImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Quiz view whose state lives partly in instance fields and partly in static fields. The static
 * ones (selected image, its starting parent, the places container and the answers grid) are shared
 * by every instance and by the static touch listener class.
 */
public class ImageDragQuiz extends BaseQuizView {
	/**
	 * Row being built for the current question line that contains placeholders; a new LinearLayout
	 * replaces it for each such line.
	 */
	protected LinearLayout layHorizontal;
	/**
	 * Answers in shuffled order. An index here is also the grid cell position, the image load
	 * index finalK and the number in the "TAG" custom tags.
	 */
	private ArrayList<Answer> answersRandomDragQuiz;
	/**
	 * View IDs of the grid cells, added in cell order by initView.
	 */
	protected ArrayList<Integer> mGridItemParentIDArray;
	/**
	 * Tags of every drop place created, in creation order; the list is initialised with the object
	 * and not cleared by initView.
	 */
	protected ArrayList<String> mPlaceItemParentTagArray = new ArrayList<String>();
	/**
	 * IDs of every drop place created, in the same order as the tag list above.
	 */
	protected ArrayList<Integer> mPlaceItemParentIDArray = new ArrayList<Integer>();
	/**
	 * One flag per answer, all set to false by initView.
	 */
	protected Boolean[] typeInCorrects;
	/**
	 * Running count of drop places created across all question lines; reset to 0 at the start of
	 * initView.
	 */
	public int z ;
	/**
	 * Image picked up by the latest ACTION_DOWN; the drop listener moves this view, so each drop
	 * is handled against the last image touched.
	 */
	private static ScaledImageView selectedImage;
	private static String selectedStringText;

	/**
	 * Parent of the picked-up image at touch time, either a place or a grid cell; OnDropped
	 * branches on its type to choose between a plain move and a swap.
	 */
	private static RelativeLayout firstParent;
	/**
	 * Set when the target place already held an image during OnDropped, and reset to false once
	 * that case is handled.
	 */
	private boolean isContain;
	/**
	 * Given one slot per answer in initView.
	 */
	public static Bitmap[] loadedBitmapsArray;

    protected static LinearLayout placesLinearLayout;
	private ArrayList<AnswerParentRelativeLayout> mGridItemParentArray;
	/**
	 * Answers grid; it is static so the drop listener can scan its child cells to find an image's
	 * home cell.
	 */
	protected static ExpandableHeightGridView imageDragAnswersGridView;
	/**
	 * Turns true when the callback for the last grid index runs, on success or on error; the check
	 * button does nothing until then.
	 */
	private boolean allImagesIsLoaded;

    public ImageDragQuiz(Context context) {
        super(context);
    }

    /**
     * Layout of the question rows is deferred to the first successful image callback, because the
     * placeholder size comes from that bitmap.
     */
    @Override
    protected void initView() {
        // Pixel size from drag_image_text_size, used below as the text size of every question
        // piece.
        int marginBetweenSubSentence = getResources().getDimensionPixelSize(R.dimen.drag_image_text_size);
        if (AppManager.getInstance().isConnectedToInternet()) {
            mGridItemParentIDArray = new ArrayList<Integer>();
            // Hides an error layout left visible by an earlier offline attempt before rebuilding.
            if (rootView.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE)
                rootView.findViewById(R.id.errorLayout).setVisibility(View.GONE);
            // Clears the request queue's cache before any of the image requests below are made.
            mRequestQueue.getCache().clear();
            rootView.findViewById(R.id.questionText).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.answers_loading_layout).setVisibility(View.VISIBLE);
            String question = currentQuiz.getDate().getQuestion();
            LinearLayout lrPlaceAnswers = (LinearLayout) rootView.findViewById(R.id.answersLinearLayout);
            placesLinearLayout = (LinearLayout) rootView.findViewById(R.id.image_drop_places_sub_parent);
            final int draggableImagesCount = currentQuiz.getDate().getAllAnswers().size();
            answersRandomDragQuiz = new ArrayList<>();
            layHorizontal = new LinearLayout(mContext);
            final ArrayList<String> splicedQuestion = new ArrayList<>();
            // The quiz type string is parsed as an int here and again on every touch, so it must
            // hold a decimal number or parseInt throws NumberFormatException.
            DragDropManager.getInstance().init(mActivity, Integer.parseInt(currentQuiz.getType()));
            lrPlaceAnswers.setVisibility(View.GONE);
            rootView.findViewById(R.id.hint_button_layout).setVisibility(View.GONE);
            answerViewsArrayList = new ArrayList<View>(currentQuiz.getDate().getAllAnswers().size());
            z = 0;
            int correctSequenceNumber = 0;

            // Because generalLayout itself is a drop zone, a drop that lands outside every place
            // still reaches OnDropped and takes the non-place branch, which returns the image to
            // its grid cell.
            DragDropManager.getInstance().addDropZone(generalLayout, dropZoneListener1);

            // Each direct child of generalLayout that passes the type test below is registered
            // with the same listener.
            for (int i = 0; i < generalLayout.getChildCount(); i++) {
                if (!(generalLayout.getChildAt(i) instanceof PlaceParentRelativeLayout)
                        || !(generalLayout.getChildAt(i) instanceof ScaledImageView)
                        || !(generalLayout.getChildAt(i) instanceof ScaledEmptyView)) {
                    DragDropManager.getInstance().addDropZone(generalLayout.getChildAt(i), dropZoneListener1);
                }
            }
            // This is the text before the first "[!" marker. For "Title\n[!html!]Put {0}" it is
            // "Title\n", which holds a newline, so everything up to just after the last "!]" is
            // cut, leaving "Put {0}".
            String questionHead = question.split("\\[!")[0];
            if (questionHead.contains("\n") && question.contains("[!html!]"))
                question = question.substring(question.lastIndexOf("!]") + 2);
            // A "[!raw!]" marker anywhere in the question likewise drops everything up to just
            // after the last "!]".
            if (question.contains("[!raw!]"))
                question = question.substring(question.lastIndexOf("!]") + 2);

            // Expected answer order, read from the stripped question: for "Put {1} then {0}" it is
            // "10".
            final String sequenceOfRightAnswers = extractDigits(question);

            // Lines are split on CRLF only and empty lines are dropped; each remaining entry
            // becomes one row in placesLinearLayout.
            String[] lines = question.split("\r\n");
            for (String line:lines) {
                if (line.length() > 0) {
                    splicedQuestion.add(line);
                }
            }

            typeInCorrects = new Boolean[currentQuiz.getDate().getAllAnswers().size()];
            for (int i = 0; i < typeInCorrects.length; i++) {
                typeInCorrects[i] = false;
            }
            DisplayMetrics dm = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            // One-element arrays let the anonymous image listener below change these values, since
            // captured locals must be effectively final.
            final int[] leftMargin = {0};
            // isOpened carries an unclosed highlight from one text piece into the next, even
            // across lines, because one array is shared by the whole parsing loop.
            final boolean[] isOpened = new boolean[1];
            final boolean isFirst[] = new boolean[1];
            // Only the first image to arrive with a bitmap, whatever its index, builds the
            // question rows and placeholders.
            final boolean[] currentLoadedImageIsFirst = {true};

            // Cells, places and grid placeholders are gathered in these lists as they are created,
            // so their order matches creation order.
            mGridItemParentArray = new ArrayList<>();
            ArrayList<RelativeLayout> mPlaceItemParentArray = new ArrayList<>();
            ArrayList<ScaledEmptyView> mGridItemsEmptyViewArray = new ArrayList<>();

            // Copies answers in their original order and numbers each by its position. Correct
            // answers get consecutive right numbers: for correct, wrong, correct the right numbers
            // are 0, -1, 1.
            for (int i = 0; i < draggableImagesCount; i++) {
                answersRandomDragQuiz.add(currentQuiz.getDate().getAnswer(i));
                answersRandomDragQuiz.get(i).setID(i);
                if (currentQuiz.getDate().getAnswer(i).getCorrect()) {
                    answersRandomDragQuiz.get(i).setRightNumberID(correctSequenceNumber);
                    correctSequenceNumber += 1;
                } else {
                    answersRandomDragQuiz.get(i).setRightNumberID(-1);
                }
            }
            // Swaps each position with a random position drawn from the whole list, so the grid
            // order is decoupled from the answer order.
            for (int i = 0; i < draggableImagesCount; i++) {
                Random random = new Random();
                int index = random.nextInt(draggableImagesCount);
                Answer temp = answersRandomDragQuiz.get(i);
                answersRandomDragQuiz.set(i, answersRandomDragQuiz.get(index));
                answersRandomDragQuiz.set(index, temp);
            }

            //Creating Drag Custom GridView Items
            for (int i = 0; i < draggableImagesCount; i++) {

                // Each cell gets ID AppManager.GridItemParentID + i and is a drop zone; its image
                // is added later by the load callback for the same index.
                View answerImageParentLayout = mInflater.inflate(R.layout.draggable_image_answers_grid_item, null, false);
                AnswerParentRelativeLayout answerImageParentRLayout = (AnswerParentRelativeLayout) answerImageParentLayout.findViewById(R.id.answer_item_relative_layout);
                answerImageParentRLayout.setID(AppManager.GridItemParentID + i);
                DragDropManager.getInstance().addDropZone(answerImageParentRLayout, dropZoneListener1);

                mGridItemParentIDArray.add(answerImageParentRLayout.getId());
                mGridItemParentArray.add(answerImageParentRLayout);

            }

            loadedBitmapsArray = new Bitmap[answersRandomDragQuiz.size()];
            imageDragAnswersGridView = (ExpandableHeightGridView) rootView.findViewById(R.id.image_drag_answers_grid_view);
            // In any non-portrait orientation the grid gets side padding of a quarter of
            // displayHeight on each side; AppManager is told the orientation either way.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                imageDragAnswersGridView.setPadding(displayHeight / 4, AppManager.dpToPx(16), displayHeight / 4, 0);
                AppManager.setConfigForOrientation(false);
            } else {
                AppManager.setConfigForOrientation(true);
            }
            // Volley ImageLoader backed by a memory cache of at most 10 entries; the support
            // LruCache counts entries here because sizeOf is not overridden.
            ImageLoader mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
                private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(10);

                public void putBitmap(String url, Bitmap bitmap) {
                    mCache.put(url, bitmap);
                }

                public Bitmap getBitmap(String url) {
                    return mCache.get(url);
                }
            });

            final LinearLayout loadingLayout = (LinearLayout) rootView.findViewById(R.id.answers_loading_layout);
            ImageView loadingImageView = (ImageView) rootView.findViewById(R.id.answers_loading_image);
            // Looping loading animation, stopped by the first image error or the first successful
            // image.
            AnimationDrawable animationLoading = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.loading_animation);
            assert animationLoading != null;
            animationLoading.setOneShot(false);
            loadingImageView.setImageDrawable(animationLoading);
            animationLoading.start();
            // Requests one image per grid cell, from quiz_answers_url with the answer text
            // appended. finalK ties each callback to its cell and its shuffled answer.
            for (int k = 0; k < mGridItemParentArray.size(); k++) {
                final int finalK = k;
                mImageLoader.get(getResources().getString(R.string.quiz_answers_url) + answersRandomDragQuiz.get(k).getText(), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failure hides the loading animation, and no image is added to that
                        // cell.
                        loadingLayout.setVisibility(View.GONE);
                        animationLoading.stop();
                        // Reaching the last index counts as finished even on error, which lets the
                        // check button run.
                        if (finalK >= mGridItemParentArray.size() - 1) {
                            allImagesIsLoaded = true;
                        }
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                        // Volley's ImageLoader calls onResponse once right away with a null bitmap
                        // when the image isn't cached, then again with the bitmap; this check
                        // skips the empty call.
                        if (response.getBitmap() != null) {
                            if (currentLoadedImageIsFirst[0]) {
                                //creating empty views by the size of loaded images
                                    int bgWidth = response.getBitmap().getWidth();
                                    // Every placeholder in the places and grid cells is a
                                    // transparent bitmap of exactly these dimensions, so all slots
                                    // match the first loaded image.
                                    int bgHeight = response.getBitmap().getHeight();
                                    for (int i = 0; i < splicedQuestion.size(); i++) {

                                    String eachSubSentence = splicedQuestion.get(i);
                                    // Only lines containing '{' get drop places; other lines
                                    // become plain text rows in the else branch.
                                    if (eachSubSentence.contains("{")) {

                                        layHorizontal = new LinearLayout(mContext);
                                        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                                            layHorizontal.setPadding(displayHeight / 4, 0, displayHeight / 4, 0);
                                        }
                                        layHorizontal.setOrientation(LinearLayout.HORIZONTAL);
                                        int layHorizontalWeightSum = 0;
                                        // Splits on '{' plus one digit: "Put {0} here {1}." gives
                                        // "Put ", "} here " and "}.". Text after each '}' is kept,
                                        // and a place goes after every piece but the last, so this
                                        // line gets two places.
                                        String[] slits = eachSubSentence.split("[{][0-9]");
                                        for (int j = 0; j < slits.length; j++) {
                                            String slit = slits[j];
                                            // Keeps only the text after the last '}', turning "}
                                            // here " into " here ".
                                            if (slits[j].contains("}")) {
                                                slit = slits[j].substring(slits[j].lastIndexOf("}") + 1);
                                            }
                                            TextView textViewSubSentense = new TextView(mContext);
                                            textViewSubSentense.setTextColor(Color.BLACK);
                                            textViewSubSentense.setText(slit);
                                            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the
                                            // dimension is used as raw pixels.
                                            textViewSubSentense.setTextSize(0, marginBetweenSubSentence);
                                            textViewSubSentense.setGravity(Gravity.BOTTOM);

                                            LinearLayout.LayoutParams subSentenseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                                            // ranges of tagged text to be highlighted
                                            List<Integer> start = new ArrayList<>();
                                            List<Integer> end = new ArrayList<>();
                                            boolean closeTag = false;
                                            // Each '<' opens a range at its index and the next '>'
                                            // closes it, so in "a <b> c" indexes 2..4 are recorded
                                            // and "<b>" is coloured. A '>' with no open '<'
                                            // instead colours from index 0, so "ab>cd" colours
                                            // "ab>".
                                            char[] arr = slit.toCharArray();
                                            for (int k = 0; k < arr.length; k++) {
                                                if (arr[k] == '<') {
                                                    closeTag = true;
                                                    start.add(k);
                                                }
                                                if (k < arr.length - 1 && arr[k] == '/' && arr[k + 1] == '>') {
                                                    isOpened[0] = false;
                                                    if (!closeTag) {
                                                        start.add(0);
                                                    } else {
                                                        closeTag = false;
                                                    }
                                                    end.add(k + 1);
                                                } else if (arr[k] == '>') {
                                                    if (!closeTag) {
                                                        isOpened[0] = false;
                                                        start.add(0);
                                                    } else {
                                                        closeTag = false;
                                                    }
                                                    end.add(k);
                                                }
                                            }

                                            // A '<' left open colours to the end of the piece and
                                            // sets isOpened, so in "x<yz" the range 1..3 is
                                            // coloured.
                                            if (closeTag) {
                                                isOpened[0] = true;
                                                end.add(arr.length - 1);
                                            }
                                            // A piece with no tags of its own that follows an
                                            // unclosed '<' is coloured whole, from index 0 to its
                                            // last character.
                                            if (isOpened[0] && !closeTag) {
                                                start.add(0);
                                                end.add(slit.length() - 1);
                                            }

                                            if (start.size() > 0 && end.size() > 0) {
                                                Spannable spannable = new SpannableString(slit);
                                                // Each recorded pair becomes a span with the fixed
                                                // colour; setSpan's end is exclusive, hence end + 1.
                                                for (int k = 0; k < end.size(); k++) {
                                                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#139446")), start.get(k), end.get(k) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                }
                                                textViewSubSentense.setText(spannable);

                                            }
                                            // isFirst is reset after every line, so this zero left
                                            // margin goes to the first piece of each line.
                                            if (j == 0 && !isFirst[0]) {
                                                isFirst[0] = true;
                                                leftMargin[0] = 0;
                                                // zero margin for the very first text
                                                subSentenseParams.setMargins(leftMargin[0], 0, 0, 0);
                                            }
                                            textViewSubSentense.setLayoutParams(subSentenseParams);
                                            layHorizontal.setGravity(Gravity.BOTTOM);
                                            layHorizontal.addView(textViewSubSentense);

                                            // no drop place after the last text part
                                            if (j < slits.length - 1) {

                                                int placeNumber = z;
                                                RelativeLayout placeParentLayout = new RelativeLayout(mContext);
                                                PlaceParentRelativeLayout placeParentSubLayout = new PlaceParentRelativeLayout(mContext);
                                                ScaledEmptyView placeEmptyImage = new ScaledEmptyView(mContext);
                                                // Each place's outer layout has weight 1 inside the
                                                // row, and the row's weight sum equals its number of
                                                // places, so the places share the row's free width
                                                // equally.
                                                placeParentLayout.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                                                placeParentSubLayout.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                placeEmptyImage.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                placeParentLayout.setPadding(AppManager.dpToPx(4), 0, AppManager.dpToPx(4), 0);
                                                placeParentSubLayout.setBackgroundResource(R.drawable.image_arrange_list_item_bg);

                                                // j counts pieces within this line only, so a
                                                // place's ID, tag and correct number repeat on the
                                                // next line with placeholders; z is the count across
                                                // lines.
                                                placeParentSubLayout.setID(AppManager.PlaceItemParentID + j);
                                                placeParentSubLayout.setPadding(AppManager.dpToPx(4), AppManager.dpToPx(2), AppManager.dpToPx(4), AppManager.dpToPx(5.5f));
                                                placeParentSubLayout.setTag("placeParent" + j);
                                                placeParentSubLayout.setCorrectNumber(j);

                                                // The empty placeholder bitmap gives the place the
                                                // size of the first loaded image; it is tagged with
                                                // the line index i.
                                                Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
                                                placeEmptyImage.setImageBitmap(bitmap);
                                                placeEmptyImage.setBackgroundResource(R.drawable.place_empty_image_bg);
                                                placeEmptyImage.setTag("placeEmpty" + i);
                                                // The inner layout is registered, so it is the
                                                // PlaceParentRelativeLayout that OnDropped receives
                                                // as dropZone.
                                                DragDropManager.getInstance().addDropZone(placeParentSubLayout, dropZoneListener1);
                                                mPlaceItemParentIDArray.add(placeParentSubLayout.getId());
                                                mPlaceItemParentTagArray.add((String) placeParentSubLayout.getTag());
                                                placeParentSubLayout.addView(placeEmptyImage);
                                                // mPlaceItemParentArray keeps places in creation
                                                // order, which is the order the check button reads
                                                // them in.
                                                mPlaceItemParentArray.add(placeParentSubLayout);
                                                placeParentLayout.addView(placeParentSubLayout);
                                                layHorizontal.addView(placeParentLayout);
                                                layHorizontalWeightSum += 1;
                                                z++;
                                            }
                                        }

                                        layHorizontal.setWeightSum(layHorizontalWeightSum);
                                        // Each placeholder line becomes one horizontal row,
                                        // appended to placesLinearLayout in question order.
                                        placesLinearLayout.addView(layHorizontal);

                                    } else {
                                        // if Question doesn't have place to drag the answers
                                        LinearLayout lay = new LinearLayout(mContext);
                                        lay.setOrientation(LinearLayout.HORIZONTAL);
                                        TextView tx = new TextView(mContext);
                                        tx.setTextColor(Color.BLACK);
                                        tx.setTextSize(0, marginBetweenSubSentence);
                                        tx.setText(eachSubSentence);
                                        LinearLayout.LayoutParams linearparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        // Highlighting here follows the same '<' and '>' rules as
                                        // for placeholder pieces, and isOpened is shared between
                                        // both kinds of line.
                                        List<Integer> start = new ArrayList<>();
                                        List<Integer> end = new ArrayList<>();
                                        boolean closeTag = false;
                                        char[] arr = eachSubSentence.toCharArray();
                                        for (int k = 0; k < arr.length; k++) {
                                            if (arr[k] == '<') {
                                                closeTag = true;
                                                start.add(k);
                                            }
                                            if (k < arr.length - 1 && arr[k] == '/' && arr[k + 1] == '>') {
                                                isOpened[0] = false;
                                                if (!closeTag) {
                                                    start.add(0);
                                                } else {
                                                    closeTag = false;
                                                }
                                                end.add(k + 1);
                                            } else if (arr[k] == '>') {
                                                if (!closeTag) {
                                                    start.add(0);
                                                } else {
                                                    closeTag = false;
                                                }
                                                end.add(k);
                                            }
                                        }
                                        if (closeTag) {
                                            isOpened[0] = true;
                                            end.add(arr.length - 1);
                                        }
                                        if (isOpened[0] && !closeTag) {
                                            start.add(0);
                                            end.add(eachSubSentence.length() - 1);
                                        }

                                        if (start.size() > 0 && end.size() > 0) {
                                            Spannable spannable = new SpannableString(eachSubSentence);
                                            for (int k = 0; k < end.size(); k++) {
                                                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#139446")), start.get(k), end.get(k) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                            tx.setText(spannable);
                                        }

                                        if (!isFirst[0]) {
                                            isFirst[0] = true;
                                            leftMargin[0] = 0;
                                            linearparams.setMargins(leftMargin[0], 0, 0, 0);
                                        }
                                        tx.setLayoutParams(linearparams);
                                        lay.addView(tx);
                                        // A line longer than 22 characters gets an extra EditText
                                        // set to GONE, which takes no space in the row.
                                        if (eachSubSentence.length() > 22) {
                                            EditText ed = new EditText(mContext);
                                            ed.setVisibility(View.GONE);
                                            lay.addView(ed);
                                        }
                                        placesLinearLayout.addView(lay);
                                    }

                                    // Resetting here makes the next line's first piece take the
                                    // zero-margin branch again.
                                    isFirst[0] = false;
                                }
                                // Each grid cell first gets an empty placeholder, so the cell
                                // still holds an image-sized view after its image is dragged out.
                                for (int i = 0; i < mGridItemParentArray.size(); i++) {

                                    ScaledEmptyView gridItemEmptyImage = new ScaledEmptyView(mContext);
                                    gridItemEmptyImage.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                                    Bitmap bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
                                    gridItemEmptyImage.setImageBitmap(bitmap);
                                    gridItemEmptyImage.setBackgroundResource(R.drawable.place_empty_image_bg);
                                    gridItemEmptyImage.setTag("answerEmpty" + i);

                                    mGridItemsEmptyViewArray.add(gridItemEmptyImage);
                                    mGridItemParentArray.get(i).addView(gridItemEmptyImage);

                                }
                                // From here on, later successful callbacks skip layout building
                                // and only add their own image.
                                currentLoadedImageIsFirst[0] = false;

                                //Show Generated Drag Quiz View Content
                                if (rootView.findViewById(R.id.errorLayout).getVisibility() != View.VISIBLE) {
                                    // Grid and places are shown only if no error layout is
                                    // visible; checkButton becomes clickable at the same point.
                                    imageDragAnswersGridView.setVisibility(View.VISIBLE);
                                    rootView.findViewById(R.id.image_drop_places_parent).setVisibility(View.VISIBLE);
                                    checkButton.setClickable(true);
                                }
                                loadingLayout.setVisibility(View.GONE);
                                animationLoading.stop();
                            }
                            // Runs for every successful callback, the first one included, and
                            // builds the draggable image for cell finalK.
                            ScaledImageView answersGridItemImage = new ScaledImageView(mContext);
                            answersGridItemImage.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            answersGridItemImage.setOnTouchListener(new DraggableImageTouchListener());
                            // The custom ID is the right number plus AppManager.GridItemImageID,
                            // so a wrong answer (-1) gets one less than GridItemImageID; the check
                            // later subtracts 30 from this ID.
                            answersGridItemImage.setCustomID(answersRandomDragQuiz.get(finalK).getRightNumberID() + AppManager.GridItemImageID);
                            answersGridItemImage.setCorrectNumber(answersRandomDragQuiz.get(finalK).getRightNumberID());
                            // The image and its cell share the tag "TAG" + finalK; OnDropped uses
                            // this pairing to find an image's home cell.
                            answersGridItemImage.setCustomTag("TAG" + finalK);
                            if (response.getBitmap() != null) {
                                answersGridItemImage.setImageBitmap(response.getBitmap());
                            }
                            mGridItemParentArray.get(finalK).setCustomTag("TAG" + finalK);
                            mGridItemParentArray.get(finalK).addView(answersGridItemImage);
                            // This treats the load as complete when the last index responds.
                            // Earlier indexes may still be pending.
                            if (finalK >= mGridItemParentArray.size() - 1) {
                                allImagesIsLoaded = true;
                            }
                        }

                    }

                });

            }
            //Creating GridView Custom Adapter
            GridDropCustomAdapter gridAnswersCustomAdapter = new GridDropCustomAdapter(mGridItemParentArray);
            // The adapter receives the cell list, whose cells the image callbacks fill later.
            imageDragAnswersGridView.setAdapter(gridAnswersCustomAdapter);

            // Records positions of the images attached to cells at this point.
            getDraggableImagesMargins();

            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is removed on the first click that checks, so the answer can be
                    // checked only once per initView call.
                    // This turns true only when the last grid index has responded. Both
                    // outcomes below reset it to false.
                    if (allImagesIsLoaded) {
                        checkButton.setOnClickListener(null);
                        // Collects the custom ID of each image sitting in a place, walking the
                        // places in creation order; empty places add nothing.
                        ArrayList<Integer> droppedImageParentsIdArray = new ArrayList<>();
                        ArrayList<Integer> droppedImagesIdArray = new ArrayList<>();
                        boolean answerIsCorrect = true;
                        for (int i = 0; i < mPlaceItemParentArray.size(); i++) {
                            droppedImageParentsIdArray.add(mPlaceItemParentArray.get(i).getId());
                            for (int j = 0; j < mPlaceItemParentArray.get(i).getChildCount(); j++) {
                                if (mPlaceItemParentArray.get(i).getChildAt(j) instanceof ScaledImageView) {
                                    droppedImagesIdArray.add(((ScaledImageView) mPlaceItemParentArray.get(i).getChildAt(j)).getCustomID());
                                }
                            }

                        }

                        // The answer is correct only if the number of images equals the number of
                        // expected digits and each image's custom ID minus 30 equals the digit at
                        // its position. With "10", the first place must hold ID 31 and the second
                        // ID 30.
                        if (droppedImagesIdArray.size() == sequenceOfRightAnswers.length()) {
                            for (int i = 0; i < droppedImagesIdArray.size(); i++) {
                                if (droppedImagesIdArray.get(i) - 30 != Integer.parseInt(String.valueOf(sequenceOfRightAnswers.charAt(i)))) {
                                    answerIsCorrect = false;
                                }
                            }
                        } else {
                            answerIsCorrect = false;
                        }

                        if (answerIsCorrect) {
                            Toast.makeText(mContext, "Its Correct Answer", Toast.LENGTH_SHORT).show();
                            allImagesIsLoaded = false;
                        } else {
                            Toast.makeText(mContext, "Its Wrong Answer", Toast.LENGTH_SHORT).show();
                            allImagesIsLoaded = false;
                        }
                    }
                }
            });

        } else {
            // Offline: the question is hidden and the error layout shows retry text and a network
            // message.
            rootView.findViewById(R.id.questionText).setVisibility(View.GONE);

            errorDialogOK.setText(getResources().getString(R.string.network_error_dialog_retry_text));
            TextView errorDialogText = ((TextView) findViewById(R.id.errorLayout).findViewById(R.id.text_view_dialog_error));
            errorDialogText.setText(getResources().getString(R.string.course_network_error_text));

            errorDialogOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry listener removes itself before calling initView, so extra taps
                    // during the rebuild do nothing; if still offline, initView installs a fresh
                    // listener.
                    errorDialogOK.setOnClickListener(null);
                    initView();
                }
            });
            findViewById(R.id.errorLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.answers_loading_layout).setVisibility(View.GONE);
        }
    }

    // collects the character following each '{' placeholder if it is a digit
    public static String extractDigits(final String src) {
        // Example: "a {2} b {x} c {0}" yields "20", since the 'x' after its '{' is not a digit.
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            if (src.charAt(i) == '{') {
                char current = src.charAt(i + 1);
                if (Character.isDigit(current) || String.valueOf(current) == " ") {
                    builder.append(current);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Stores each grid image's position relative to generalLayout by adding its own left/top to
     * those of every ancestor below generalLayout. The values come from the last layout pass, so
     * they are 0 for views not yet laid out, and the loop relies on generalLayout being an
     * ancestor of each cell.
     */
    public void getDraggableImagesMargins() {
        for (AnswerParentRelativeLayout answerParent : mGridItemParentArray) {
            for (int i = 0; i < answerParent.getChildCount(); i++) {
                if (answerParent.getChildAt(i) instanceof ScaledImageView) {
                    ScaledImageView sequenceImage = (ScaledImageView) answerParent.getChildAt(i);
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

    @Override
    protected void checkClick() {

    }

    @Override
    protected void unlockClick() {

    }

    @Override
    protected void hintClick() {

    }

    @Override
    protected void shareClick() {

    }

    /**
     * As a static class it reaches only static members; it writes selectedImage,
     * selectedStringText and firstParent for the drop listener to read.
     */
    private static final class DraggableImageTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    if (view instanceof ScaledImageView) {
                        // Image drags carry an empty text.
                        selectedImage = (ScaledImageView) view;
                        selectedStringText = "";
                    } else if (view instanceof ImageView) {
                    } else if (view instanceof RelativeLayout) {
                    }
                    // Records where the drag started; starting in a grid cell also sets
                    // AppManager.canMakeBigger.
                    if (view.getParent() instanceof PlaceParentRelativeLayout) {
                        firstParent = (PlaceParentRelativeLayout) view.getParent();
                    } else if (view.getParent() instanceof AnswerParentRelativeLayout) {
                        firstParent = (AnswerParentRelativeLayout) view.getParent();
                        AppManager.canMakeBigger = true;
                    }
                    Log.i(" --- ", " quiz type == " + Integer.parseInt(currentQuiz.getType()));
                    // Hands the drag to DragDropManager with the touch point inside the view.
                    // ACTION_DOWN then runs on into the ACTION_UP and ACTION_CANCEL labels, which
                    // do nothing.
                    DragDropManager.getInstance().startDragging(view, 0, Integer.parseInt(currentQuiz.getType()), selectedStringText, motionEvent.getX(), motionEvent.getY());

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
            }
            // Returning false leaves the event unconsumed by this listener.
            return false;
        }
    }


    /**
     * One listener serves every drop zone. It uses the static selectedImage and firstParent set at
     * touch time.
     */
    DragDropManager.DropZoneListener dropZoneListener1 = new DragDropManager.DropZoneListener() {
        @Override
        public void OnDragZoneEntered(final View dragZone, final Object object) {
            if (dragZone instanceof PlaceParentRelativeLayout) {
                if (AppManager.isIsMoving()) {

                } else {
                }
            }

        }

        @Override
        public void OnDragZoneLeft(View dragZone, Object object) {
            if (dragZone instanceof PlaceParentRelativeLayout) {
                if (AppManager.isIsMoving()) {

                }
            }

        }

        @Override
        public void OnDropped(final View dropZone, Object object) {

            // Drops that arrive while AppManager reports no move in progress are ignored.
            if (AppManager.isIsMoving()) {
                if (dropZone instanceof PlaceParentRelativeLayout) {

                    // From a grid cell onto a place: any image already in the place is taken out
                    // first and kept as temp.
                    if (firstParent instanceof AnswerParentRelativeLayout) {
                        ScaledImageView temp = null;
                        for (int i = 0; i < ((PlaceParentRelativeLayout) dropZone).getChildCount(); i++) {
                            if (((PlaceParentRelativeLayout) dropZone).getChildAt(i) instanceof ScaledImageView) {
                                temp = (ScaledImageView) ((PlaceParentRelativeLayout) dropZone).getChildAt(i);
                                ((PlaceParentRelativeLayout) dropZone).removeView(temp);
                                isContain = true;
                            }
                        }
                        // Occupied place: the dragged image leaves its cell, temp goes back to the
                        // grid cell whose tag matches its own, and the dragged image takes the
                        // place.
                        if (isContain) {
                            for (int i = 0; i < firstParent.getChildCount(); i++) {
                                if (firstParent.getChildAt(i) instanceof ScaledImageView) {
                                    ScaledImageView secondTemp = (ScaledImageView) firstParent.getChildAt(i);
                                    firstParent.removeView(secondTemp);

                                }
                            }
                            // Home cells are found through the grid's current child views, so only
                            // cells attached to the grid are searched.
                            for (int i = 0; i < imageDragAnswersGridView.getChildCount(); i++) {
                                AnswerParentRelativeLayout firstTemp = (AnswerParentRelativeLayout) imageDragAnswersGridView.getChildAt(i);
                                if (firstTemp.getCustomTag().equals(temp.getCustomTag())) {
                                    firstTemp.addView(temp);
                                    temp.setVisibility(View.VISIBLE);
                                }
                            }


                            if (selectedImage.getParent() != null) {
                                ((PlaceParentRelativeLayout) selectedImage.getParent()).removeView(selectedImage);
                            }
                            ((PlaceParentRelativeLayout) dropZone).addView(selectedImage);
                            dropZone.setBackgroundResource(R.drawable.image_arrange_list_item_bg);
                            isContain = false;
                        } else {
                            // Empty place: each image found in the starting cell is removed, and
                            // the dragged image is added to the place.
                            for (int i = 0; i < firstParent.getChildCount(); i++) {
                                if (firstParent.getChildAt(i) instanceof ScaledImageView) {
                                    ScaledImageView secondTemp = (ScaledImageView) firstParent.getChildAt(i);
                                    firstParent.removeView(secondTemp);

                                    ((PlaceParentRelativeLayout) dropZone).addView(selectedImage);
                                    dropZone.setBackgroundResource(R.drawable.image_arrange_list_item_bg);
                                }
                            }
                        }
                    } else if (firstParent instanceof PlaceParentRelativeLayout) {
                        // From one place to another: with A holding X and B holding Y, dragging X
                        // onto B puts Y into A and X into B.
                        ScaledImageView temp = null;
                        for (int i = 0; i < ((PlaceParentRelativeLayout) dropZone).getChildCount(); i++) {
                            if (((PlaceParentRelativeLayout) dropZone).getChildAt(i) instanceof ScaledImageView) {
                                temp = (ScaledImageView) ((PlaceParentRelativeLayout) dropZone).getChildAt(i);
                                ((PlaceParentRelativeLayout) dropZone).removeView(temp);
                                isContain = true;
                            }
                        }
                        if (isContain) {
                            for (int i = 0; i < ((PlaceParentRelativeLayout) dropZone).getChildCount(); i++) {
                                if (((PlaceParentRelativeLayout) dropZone).getChildAt(i) instanceof ScaledImageView) {
                                    ScaledImageView secondTemp = (ScaledImageView) ((PlaceParentRelativeLayout) dropZone).getChildAt(i);
                                    ((PlaceParentRelativeLayout) dropZone).removeView(secondTemp);
                                }
                            }
                            // Clears the starting place before temp moves into it, so the place
                            // ends up holding only the swapped-in image.
                            for (int i = 0; i < firstParent.getChildCount(); i++) {
                                if (firstParent.getChildAt(i) instanceof ScaledImageView) {
                                    ScaledImageView thirdTemp = (ScaledImageView) firstParent.getChildAt(i);
                                    firstParent.removeView(thirdTemp);
                                }
                            }
                            firstParent.addView(temp);
                            temp.setVisibility(View.VISIBLE);

                            if (selectedImage.getParent() != null) {
                                ((ViewGroup) selectedImage.getParent()).removeView(selectedImage);
                            }
                            ((PlaceParentRelativeLayout) dropZone).addView(selectedImage);

                            dropZone.setBackgroundResource(R.drawable.image_arrange_list_item_bg);
                            selectedImage.setVisibility(View.VISIBLE);
                            isContain = false;
                        } else {
                            // Empty target place: it is cleared of images and the dragged image
                            // moves there, leaving the starting place without an image.
                            for (int i = 0; i < ((PlaceParentRelativeLayout) dropZone).getChildCount(); i++) {
                                if (((PlaceParentRelativeLayout) dropZone).getChildAt(i) instanceof ScaledImageView) {
                                    ScaledImageView secondTemp = (ScaledImageView) ((PlaceParentRelativeLayout) dropZone).getChildAt(i);

                                    ((PlaceParentRelativeLayout) dropZone).removeView(secondTemp);
                                }
                            }
                            if (selectedImage.getParent() != null) {
                                ((ViewGroup) selectedImage.getParent()).removeView(selectedImage);
                            }
                            ((PlaceParentRelativeLayout) dropZone).addView(selectedImage);
                            dropZone.setBackgroundResource(R.drawable.image_arrange_list_item_bg);
                            selectedImage.setVisibility(View.VISIBLE);
                        }

                    }

                } else {
                    // Drop on any zone that is not a place: the dragged image goes back to the
                    // grid cell with the same "TAG" custom tag, replacing the image views that
                    // cell holds.
                    for (int i = 0; i < imageDragAnswersGridView.getChildCount(); i++) {
                        AnswerParentRelativeLayout temp = (AnswerParentRelativeLayout) imageDragAnswersGridView.getChildAt(i);
                        if (temp.getCustomTag() != null) {
                            if (temp.getCustomTag().equals(selectedImage.getCustomTag())) {
                                for (int j = 0; j < (temp != null ? temp.getChildCount() : 0); j++) {
                                    if (temp.getChildAt(j) instanceof ScaledImageView) {
                                        temp.removeView(temp.getChildAt(j));
                                    }
                                }
                                if (selectedImage.getParent() != null) {
                                    if (selectedImage.getParent() instanceof AnswerParentRelativeLayout) {
                                        ((AnswerParentRelativeLayout) selectedImage.getParent()).removeView(selectedImage);
                                    } else {
                                        ((PlaceParentRelativeLayout) selectedImage.getParent()).removeView(selectedImage);
                                    }
                                }
                                temp.addView(selectedImage);
                                selectedImage.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }

        }

        @Override
        public void OnOutWindow(View dragZone, Object object) {
            // When the drag leaves the window while the image sits in a place, the image gets the
            // parents_defoult_bg background.
            if (selectedImage.getParent() instanceof PlaceParentRelativeLayout) {
                selectedImage.setBackgroundResource(R.drawable.parents_defoult_bg);
            }
        }
    };

}
