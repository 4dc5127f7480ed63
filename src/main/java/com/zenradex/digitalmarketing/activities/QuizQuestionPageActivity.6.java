package com.zenradex.digitalmarketing.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.models.Answer;
import com.zenradex.digitalmarketing.models.Quiz;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;
import com.zenradex.digitalmarketing.views.CustomButtonRectangle;
import com.zenradex.digitalmarketing.views.DraggableListView;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Quiz question screen. Builds and wires up the reorder quiz: loading answer images, setting up
 * the draggable list, checking the answer order, and handling the unlock flow.
 */
public class QuizQuestionPageActivity extends BaseActivity {

    /*MAIN ACTIVITY FIELDS*/
    protected int currentQuizType;
    private static Quiz currentQuiz;
    static RelativeLayout unlockPopup;
    CustomButtonFlat errorDialogOK;
    RelativeLayout btnUnlock;
    private Boolean isTimerRunning;
    private boolean allImagesIsLoaded;

    //quiz answers
    protected ArrayList<Answer> answersRandomDragQuiz;

    com.zenradex.digitalmarketing.models.Module currentModule;

    //ANIMATION DRAWBLE TO LOADING ANSWERS
    AnimationDrawable animationLoading;

    //LOADING ANSWERS LAYOUT
    LinearLayout loadingLayout;

    //DRAGGABLE ANSWERSs ADAPTER
    private ReorderListAdapter adapter;
    //DRAGGABLE ANSWERS LISTVIEW
    private DraggableListView lv;
    private TextView textView;
    private RequestQueue mRequestQueue;
    private CustomButtonRectangle checkButton;

    /**
     * Sets up the reorder quiz. Type 8 reorders text answers and type 9 reorders images. Each
     * answer gets its correct 1-based position before the shuffle, and a check passes only when
     * every list slot f holds the answer whose right number is f + 1.
     */
    private void initReorderQuiz() {
        // Only the image quiz (type 9) needs a connection. Any other type is built even when
        // offline, and an offline image quiz falls through to the retry error dialog.
        if (AppManager.getInstance().isConnectedToInternet() || currentQuizType != 9) {

            //REMOVE OUR CONNECTION ERROR DIALOG IF CLOSED
            if (findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE)
                findViewById(R.id.errorLayout).setVisibility(View.GONE);

            // The old adapter is dropped before the images start loading. Image callbacks that
            // land before the new adapter is assigned below then skip notifyDataSetInvalidated
            // instead of refreshing a stale list.
            if (adapter != null)
                adapter = null;


            findViewById(R.id.hint_button_layout).setVisibility(View.GONE);

            // This is a one-element array so the anonymous listeners can change it. It is set when
            // any image arrives and cleared after a check.
            final boolean[] firstIsLoaded = new boolean[1];

            //MAKE ANSWERS LAYOUT VISIBLE
            findViewById(R.id.answersLinearLayout).setVisibility(View.VISIBLE);

            //INIT LOCAL ANSWERS BUFFER (DOWNLOADED ANSWERS)
            answersRandomDragQuiz = new ArrayList<>();

            //GET ANSWERS COUNT
            final int draggableTextsCount = currentQuiz.getDate().getAllAnswers().size();

            switch (currentQuizType) {
                case 8:
                    lv = (DraggableListView) findViewById(R.id.text_reorder_list);
                    lv.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    // The request queue cache is cleared so answer images are fetched again for
                    // this attempt rather than served from an earlier one.
                    mRequestQueue.getCache().clear();
                    //INIT LISTVIEW AND LOADING LAYOUT
                    lv = (DraggableListView) findViewById(R.id.image_reorder_list);
                    loadingLayout = (LinearLayout) findViewById(R.id.answers_loading_layout);
                    loadingLayout.setVisibility(View.VISIBLE);

                    //INIT LOADING IMAGE VIEW AND ANIMATION DRAWABLE
                    ImageView loadingImageView = (ImageView) findViewById(R.id.answers_loading_image);
                    // The loading animation is started only for the image quiz. The image callback
                    // stops it later, so animationLoading and loadingLayout are only assigned on
                    // this path.
                    loadingImageView.setBackgroundResource(R.drawable.loading_drawable);
                    animationLoading = (AnimationDrawable) loadingImageView.getBackground();
                    animationLoading.start();
                    break;
            }

            ImageLoader.ImageCache cache = new ImageLoader.ImageCache() {
                // This in-memory cache holds at most 10 bitmaps, counted as entries. With more
                // than 10 answers, older bitmaps are evicted from this cache, but each Answer
                // keeps its own bitmap reference.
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
            ImageLoader mImageLoader = new ImageLoader(mRequestQueue, cache);

            // The right number is taken from the server order, so answer i gets i + 1. Both
            // branches do the same thing. For example, answers A, B, C get 1, 2, 3, and the
            // correct order survives the shuffle below.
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
                // Images are requested in shuffled order, and finalJ ties each callback to its
                // list slot. Responses can arrive out of order, so the image with the last index
                // is not always the last to finish.
                for (int j = 0; j < draggableTextsCount; j++) {
                    final int finalJ = j;
                    mImageLoader.get(getResources().getString(R.string.quiz_answers_url) + answersRandomDragQuiz.get(j).getText(),
                            new ImageLoader.ImageListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                                    // A null bitmap can come as an immediate placeholder response
                                    // before the download ends, so only non-null bitmaps are
                                    // applied. Errors are ignored, which leaves the loading layout
                                    // showing if a request fails.
                                    if (response.getBitmap() != null) {

                                        if (finalJ >= draggableTextsCount - 1) {
                                            allImagesIsLoaded = true;
                                        }

                                        if (!firstIsLoaded[0] == true)
                                            firstIsLoaded[0] = true;

                                        answersRandomDragQuiz.get(finalJ).setImageBitmap(response.getBitmap());
                                        if (adapter != null)
                                            adapter.notifyDataSetInvalidated();
                                        // The list is revealed when the last-index image arrives,
                                        // even if earlier images are still loading. For example,
                                        // with 4 answers this happens when slot 3 responds.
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

            DraggableListView.DropListener onDrop = new DraggableListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // A drop moves the item. Removing it first shifts later indices, so to is read
                    // against the list without the item. For example, dragging slot 0 to 2 in [A,
                    // B, C] gives [B, C, A].
                    Answer item = (Answer) adapter.getItem(from); //get the item that was dropped
                    adapter.remove(item);
                    adapter.insert(item, to);

                }
            };

            DraggableListView.RemoveListener onRemove = new DraggableListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    adapter.remove(adapter.getItem(which));
                }
            };

            lv.setDropListener(onDrop);
            lv.setRemoveListener(onRemove);

            lv.setDivider(null);
            lv.setAdapter(adapter);
            lv.setExpanded(true);
            //LIST SHOLD START AND CONTENIUS FROM TOP OF SCROLLVIEW
            final ScrollView scrollView = (ScrollView) findViewById(R.id.answersLayoutScrollView);
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.smoothScrollTo(0, 0);
                }
            });

            String quest;
            ArrayList<String> splicedQuestion = new ArrayList<>();
            String question = currentQuiz.getDate().getQuestion();
            String[] arr;


            // This code only reads the question text. quest and splicedQuestion are built here but
            // never used in this method, and the replace result is discarded.
            quest = question.split("\\[")[0];
            if (quest.contains("\n"))
                quest.replace("\n", "");

            arr = question.split("\r\n");
            for (String anArr : arr) {
                if (anArr.length() > 0)
                    splicedQuestion.add(anArr);
            }


            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is detached on the first tap so the answer is judged only once
                    // per attempt.
                    checkButton.setOnClickListener(null);

                    boolean answerIsCorrect = true;
                    // Every slot is compared with its 1-based index. An empty list counts as
                    // correct.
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
                    firstIsLoaded[0] = false;
                    adapter.notifyDataSetChanged();
                }
            });

            btnUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final boolean[] answerIsCorrect = {true};
                    final int unlockPrice = currentModule.getSkipPrice();
                    final int currPoints = AppManager.getInstance().getProgress().getPoints();
                    final CustomButtonFlat unlockOkButton = (CustomButtonFlat) findViewById(R.id.unlock_popup_ok_btn);
                    final CustomButtonFlat unlockCancelButton = (CustomButtonFlat) findViewById(R.id.unlock_popup_cancel_btn);

                    // Unlocking needs enough points to cover the module's skip price. A balance
                    // equal to the price is allowed and leaves 0 points.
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

                                // This repeats the check so the outcome comes from the rearranged
                                // list. It stays correct only if the right numbers are exactly 1
                                // to n.
                                for (int f = 0; f < adapter.getCount(); f++) {
                                    if (f + 1 != ((Answer) adapter.getItem(f)).getRightNumberID())
                                        answerIsCorrect[0] = false;
                                }

                                // The price is deducted before the result is shown, and
                                // pushExchanges(true) is called with the new balance.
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
            textView.setVisibility(View.GONE);
            errorDialogOK.setText(getResources().getString(R.string.network_error_dialog_retry_text));

            ((TextView) findViewById(R.id.errorLayout).findViewById(R.id.text_view_dialog_error)).setText(getResources().getString(R.string.course_network_error_text));
            // The retry handler removes itself and then rebuilds the whole quiz, which runs the
            // connectivity check again.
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

}
