/*
 * Shows the course certificate screen and lets the user share the certificate on Facebook.
 * onCreate reads points, progress and course data from the AppManager singleton, fills the title
 * and progress bar, then calls courseEnded. If the last module is finished, courseEnded fetches a
 * certificate bitmap with a CertificateRequest sized to the screen width; otherwise it shows a
 * placeholder drawable. onClick handles every button only while online: sharing opens a popup,
 * then authenticates with Facebook and posts the fetched bitmap behind a loading overlay. Back
 * presses close the topmost overlay first; otherwise they cancel the fetch, recycle the bitmap and
 * return to the module page.
 */
package com.zenradex.digitalmarketing.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.authentication.FB;
import com.zenradex.digitalmarketing.models.LessonProgress;
import com.zenradex.digitalmarketing.requests.CertificateRequest;
import com.zenradex.digitalmarketing.requests.RequestContext;
import com.zenradex.digitalmarketing.utils.LoadingUtils;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;
import com.zenradex.digitalmarketing.views.CustomButtonRectangle;
import com.zenradex.digitalmarketing.views.ScaledImageView;

import java.util.List;

public class CertificatePageActivity extends BaseActivity implements View.OnClickListener
{

    private RelativeLayout resetLayout;
    private RelativeLayout dialogLayout;
    private RelativeLayout loadingLayout;
    /**
     * Facebook share popup; startLoading hides it and onBackPressed closes it first when it is
     * visible.
     */
    private RelativeLayout sharePopup;
    private ImageView myImg;
    private ProgressBar progressBar;
    private TextView userName;
    private TextView congTextView;
    private EditText congratsPopupEditText;
    protected TextView congratsPopupDescription;
    protected TextView congratsPopupName;
    protected Bitmap shareImage;
    private String description;
    private int totalPoints;
    /**
     * Certificate bitmap delivered by the request callback; share refuses to post while it is
     * null, and onBackPressed recycles it on leaving.
     */
    private Bitmap myBtm;
    protected ScaledImageView congratsPopupImage;
    protected CustomButtonFlat congratsPopupCancelButton;
    protected CustomButtonFlat congratsPopupShareButton;
    private ImageView congratsHeader;
    private ImageView imageAnim;
    private ImageView loadingImageView;
    /**
     * True between startLoading and stopLoading, so that a back press only ends the loading state
     * instead of leaving the screen.
     */
    private boolean isLoading;
    private AnimationDrawable animationLoading;
    private FB facebook;
    /**
     * Non-null only while a certificate fetch is outstanding; the completion callback clears it,
     * so onBackPressed cancels only an unfinished request.
     */
    private CertificateRequest activeRequest;
    private int percent;

    /**
     * Display width in pixels, set by calculateWidth; it becomes the request size and picks the
     * placeholder size in courseEnded.
     */
    double screen;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.certificate_activity);

        totalPoints = AppManager.getInstance().getProgress().getPoints();

        // Order matters: initPage sets imageAnim, which courseEnded animates, and calculateWidth
        // must set screen before courseEnded reads it.
        initPage();
        initInfoBarTitle();
        calculateWidth();
        initPoints();


        setFont();
        initProgressBar();
        courseEnded();

        progressBar = (ProgressBar) findViewById(R.id.app_bar_progress);
        userName = (TextView) findViewById(R.id.user_name);

        // The name is filled only for a logged-in user; courseEnded may already have hidden this
        // view when the course is finished.
        if (AppManager.getInstance().getIsLoggedIn()) {
            userName.setText(AppManager.getInstance().getCurrentUser().getName());
        }

        // setTextSize with a bare float uses scaled pixels (sp).
        userName.setTextSize(25);

        // Dims the certificate to about half opacity (127 of 255). This also applies when
        // courseEnded loaded the real certificate because the last lesson is finished but the
        // module is not yet marked completed.
        if(!AppManager.getInstance().getCourse().getModule(AppManager.getModuleCount() - 1).isCompleted()){
            myImg.setAlpha(127);
        }
    }


    /**
     * Creates the Facebook helper, routes the three buttons to onClick and caches the overlay
     * views. It makes the progress bar and name visible, and courseEnded may hide them again.
     */
    private void initPage() {

        facebook = new FB(this);

        resetLayout = (RelativeLayout) findViewById(R.id.resetLayout);
        findViewById(R.id.similar_page_button).setOnClickListener(this);
        findViewById(R.id.share_facebook_button).setOnClickListener(this);

        // Share button inside the popup; showShareDialog looks up the same id again.
        CustomButtonFlat button = (CustomButtonFlat) findViewById(R.id.congrats_page_fb_share_btn);
        button.setOnClickListener(this);

        dialogLayout = (RelativeLayout) findViewById(R.id.congrats_dialog_layout);

        congratsHeader = (ImageView) findViewById(R.id.congratulations_img);

        sharePopup = (RelativeLayout) findViewById(R.id.congrats_page_fb_share_popup);

        progressBar = (ProgressBar) findViewById(R.id.app_bar_progress);
        userName = (TextView) findViewById(R.id.user_name);
        progressBar.setVisibility(View.VISIBLE);
        userName.setVisibility(View.VISIBLE);

        loadingImageView = (ImageView) findViewById(R.id.loading_popup_image);

        imageAnim = (ImageView) findViewById(R.id.loading_popup_image_view);

    }

    private void initPoints(){
        String points = getResources().getString(R.string.total_points);
        points = String.format(points, totalPoints);
    }

    private void setFont() {

    }

    /**
     * Puts the course name into the info bar title.
     */
    private void initInfoBarTitle(){
        TextView profileTextView = (TextView)findViewById(R.id.textViewName);
        String title = AppManager.getInstance().getCourse().getName();
        profileTextView.setText(title);
    }

    /**
     * Uses loading_drawable as the image background and starts it as an AnimationDrawable, hiding
     * the share popup. loadingLayout is assigned only in courseEnded's finished branch, which is
     * also the only place myBtm gets set, so share reaches this call only after it exists.
     */
    private void startLoading() {


        loadingImageView.setBackgroundResource(R.drawable.loading_drawable);
        animationLoading = (AnimationDrawable) loadingImageView.getBackground();

        animationLoading.start();

        sharePopup.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        isLoading = true;

    }

    /**
     * Reverses startLoading; it assumes startLoading already created animationLoading.
     */
    private void stopLoading() {
        animationLoading.stop();
        loadingLayout.setVisibility(View.GONE);
        isLoading = false;
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

        // All three buttons need connectivity; offline, the click shows the connection-failed
        // dialog and does nothing else.
        if (AppManager.getInstance().isConnectedToInternet()) {
            switch (v.getId()) {
                case R.id.similar_page_button:

                    // Similar courses open only after the last module is completed; otherwise the
                    // user is sent back to the modules.
                    if (AppManager.getInstance().getCourse().getModule(AppManager.getModuleCount() - 1).isCompleted()) {
                        goToPage(SimilarCoursesPageActivity.class);
                    } else {
                        goToPage(ModulePageActivity.class);
                    }


                    break;

                case R.id.share_facebook_button:

                    showShareDialog();

                    break;

                case R.id.congrats_page_fb_share_btn:

                    share();

                    break;

                default:
                    break;
            }
        } else {
            lostInternet();
        }
    }

    private void lostInternet() {

        final String text = getResources().getString(R.string.internet_connection_failed);

        showDialogLayout(text);

    }

    /**
     * Wrapped in runOnUiThread so the Facebook callbacks in share can call it. Setting a null
     * listener still marks the layout clickable, so taps on it do not reach the views beneath;
     * only the OK button closes it.
     */
    private void showDialogLayout(final String text) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                dialogLayout.setVisibility(View.VISIBLE);
                dialogLayout.setOnClickListener(null);

                TextView textView = (TextView) dialogLayout.findViewById(R.id.dialog_text_view);
                textView.setText(text);

                CustomButtonFlat congratsPopupOkBtn = (CustomButtonFlat) findViewById(R.id.dialog_button);
                congratsPopupOkBtn.setTextColor(getResources().getColor(R.color.solo_blue));

                congratsPopupOkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogLayout.setVisibility(View.GONE);
                    }
                });
            }
        });


    }

    public void relSimulate_Click(View view) {
    }

    /**
     * CLEAR_TOP plus finish removes this screen, so back from the target page does not return
     * here.
     */
    public void goToPage(Class cls) {
        startActivity(new Intent(this, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /**
     * Dismisses one layer per press, in priority order: loading, share popup, message dialog; only
     * then does it leave the screen.
     */
    @Override
    public void onBackPressed() {

        if (isLoading) {
            stopLoading();
            return;
        } else if (sharePopup.getVisibility() == View.VISIBLE) {
            sharePopup.setVisibility(View.GONE);
            return;
        } else if (dialogLayout.getVisibility() == View.VISIBLE) {
            dialogLayout.setVisibility(View.GONE);
            return;
        } else {
            // Cancels any certificate fetch still running before leaving.
            if (activeRequest != null) {
                activeRequest.cancel();
            }

            // Detaches the bitmap from both image views before recycling, so neither view keeps
            // drawing a recycled bitmap.
            if (myBtm != null && !myBtm.isRecycled()) {
                myImg.setImageBitmap(null);
                if (congratsPopupImage != null) {
                    congratsPopupImage.setImageBitmap(null);
                }
                myBtm.recycle();
                myBtm = null;
            }

            goToPage(ModulePageActivity.class);

            super.onBackPressed();
        }
    }

    /**
     * Looks up the popup views each time it opens. It copies the header's drawing cache with
     * createBitmap into shareImage before the cache is disabled, while the preview shows the
     * fetched certificate myBtm.
     */
    private void showShareDialog() {
        int score = AppManager.getInstance().getProgress().getPoints();

        congratsPopupEditText = (EditText) findViewById(R.id.congrats_page_fb_post_text_et);
        congratsPopupImage = (ScaledImageView) findViewById(R.id.congrats_page_fb_post_image_iv);
        congratsPopupName = (TextView) findViewById(R.id.share_name_text_view);
        congratsPopupCancelButton = (CustomButtonFlat) findViewById(R.id.congrats_page_fb_cancel_btn);
        congratsPopupShareButton = (CustomButtonFlat) findViewById(R.id.congrats_page_fb_share_btn);

        congratsHeader.setDrawingCacheEnabled(true);
        shareImage = Bitmap.createBitmap(congratsHeader.getDrawingCache(true));

        congratsPopupImage.setImageBitmap(myBtm);

        congratsHeader.setDrawingCacheEnabled(false);

        sharePopup.setVisibility(View.VISIBLE);

    }

    public void cancel(View view) {
        sharePopup.setVisibility(View.GONE);
    }

    /**
     * Needs the fetched certificate; without it, it shows the error dialog and starts no loading
     * or login.
     */
    public void share() {

        if (myBtm == null) {
            showDialogLayout(getResources().getString(R.string.popup_fb_error));
            return;
        }

        startLoading();

        // Posting waits until authentication reports back; the post text is read from the popup's
        // edit field at that moment.
        facebook.authenticate(new FB.Callback() {
            @Override
            public void call(Object data) {


                Bundle postParams = new Bundle();

                String shareText = congratsPopupEditText.getText().toString();

                postParams.putString("message", shareText);
                postParams.putString("link", getResources().getString(R.string.cong_share_link));
                postParams.putString("caption", getResources().getString(R.string.congrats_page_share_caption_text));

                ImageView iv = (ImageView) findViewById(R.id.congratulations_img);
                iv.setImageBitmap(myBtm);



                facebook.postImage(shareText, myBtm, new FB.Callback() {
                    @Override
                    public void call(Object data) {
                        // Only a Boolean result ends loading: true shows the success message and
                        // false the error message; other data leaves the overlay running.
                        if (data instanceof Boolean) {
                            stopLoading();
                            String text;
                            if ((Boolean) data) {
                                text = getResources().getString(R.string.popup_fb_success);
                            } else {
                                text = getResources().getString(R.string.popup_fb_error);

                            }
                            showDialogLayout(text);
                        }
                    }
                });


            }
        });
    }

    /**
     * Forwards activity results to the active Facebook Session so the login started by
     * authenticate can complete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }


    /**
     * Checks the last lesson of the last module. For example, with 5 modules and 8 lessons in the
     * last, it reads module 4, lesson 7. The certificate is fetched if that lesson is finished or
     * the whole module is completed.
     */
    public void courseEnded()
    {
        int lastLesson = AppManager.getInstance().getCourse().getModule(AppManager.getModuleCount() - 1).getAllLessonSize() - 1;

        if (AppManager.getInstance().getCourse().getModule(AppManager.getModuleCount() - 1).getLesson(lastLesson).getIsFinished()
                || AppManager.getInstance().getCourse().getModule(AppManager.getModuleCount() - 1).isCompleted())
        {
            TextView congratulationsWord = (TextView)findViewById(R.id.congratulations_word);


            congratulationsWord.setVisibility(View.VISIBLE);
            myImg = (ImageView)findViewById(R.id.congratulations_img);


            progressBar = (ProgressBar) findViewById(R.id.app_bar_progress);
            userName = (TextView) findViewById(R.id.user_name);

            CustomButtonRectangle shareButton = (CustomButtonRectangle) findViewById(R.id.share_facebook_button);
            TextView congratutalions = (TextView)findViewById(R.id.congratulations_text);
            congratutalions.setText(R.string.congratulations_text);

            shareButton.setVisibility(View.VISIBLE);

            progressBar.setVisibility(View.INVISIBLE);
            userName.setVisibility(View.INVISIBLE);

            // The inner loading overlay stays visible until onCompleted hides it and shows the
            // bitmap.
            loadingLayout = (RelativeLayout) findViewById(R.id.inner_loading_layout_for_certificate);
            loadingLayout.setVisibility(View.VISIBLE);
            LoadingUtils.startLoading(imageAnim);

            // The width is truncated to an int and passed as the certificate size; the result
            // becomes both the shown image and the shared bitmap.
            activeRequest = new CertificateRequest(new RequestContext.RequestListener<Bitmap>() {
                @Override
                public void onCompleted(Bitmap result) {
                    loadingLayout.setVisibility(View.GONE);
                    activeRequest = null;

                    myImg.setImageBitmap(result);
                    myBtm = result;
                }
            }, (int)screen);
            activeRequest.execute();
        }
        else
        {
            userName.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            myImg = (ImageView)findViewById(R.id.congratulations_img);

            // The threshold is 800 px: a 720-pixel-wide screen gets certificate_small and a
            // 1080-pixel one gets certificate_large.
            if(screen <= 800)
                myImg.setImageDrawable(getResources().getDrawable(R.drawable.certificate_small));
            else
                myImg.setImageDrawable(getResources().getDrawable(R.drawable.certificate_large));
        }

    }

    /**
     * Progress is the completed LessonProgress entries divided by the lesson count over all
     * modules, as a rounded percentage. For example, 7 completed of 20 lessons gives round(35.0) =
     * 35.
     */
    private void initProgressBar() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.app_bar_progress);

        int completesCount = 0;

        List<LessonProgress> lessonProgresses = AppManager.getInstance().getProgress().getAllStatistics();
        for (LessonProgress st : lessonProgresses) {
            if (st.getIsCompleted()) {
                completesCount++;
            }
        }

        int allLessons = 0;

        for (int i = 0; i < AppManager.getInstance().getCourse().getAllModules().size(); i++) {
            allLessons += AppManager.getInstance().getCourse().getModule(i).getAllLessons().size();
        }

        // With no completions it sets 0 directly, without dividing.
        if (completesCount == 0) {
            progressBar.setProgress(0);
        } else {
            int percent = (int) Math.round(((double) completesCount / (double) allLessons) * (double) 100);
            progressBar.setProgress(percent);
        }
    }


    /**
     * Reads the default display's width in pixels into screen; it must run before courseEnded.
     */
    public void calculateWidth()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screen = metrics.widthPixels;

    }


}
