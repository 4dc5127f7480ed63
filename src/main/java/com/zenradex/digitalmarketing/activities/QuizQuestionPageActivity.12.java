package com.zenradex.digitalmarketing.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.models.Answer;
import com.zenradex.digitalmarketing.models.Exchanges;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.models.LessonProgress;
import com.zenradex.digitalmarketing.models.Quiz;
import com.zenradex.digitalmarketing.utils.KeyboardLinearLayout;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class QuizQuestionPageActivity extends BaseActivity {
    protected int PERCENTAGE_FOR_DISABLING_UNLOCK;

    private static Quiz currentQuiz;
    private static int quizIndex;
    public static Activity activity;

    private Lesson currentLesson;
    com.zenradex.digitalmarketing.models.Module currentModule;
    private int lessonProgressIndex;
    ArrayList<HashMap<String, Boolean>> listInfo;
    private Answer[] answersRandom;
    private TextView textViewPoint;

    SoundPool soundPool;
    int soundIdDelete;

    SharedPreferences sPref;
    private SharedPreferences.Editor sPrefEditor;
    private PopupWindow areYouSurePopupWindow;
    private static RelativeLayout generalLayout;

    private KeyboardLinearLayout buttonsSubLayout;
    private boolean keyboardIsVisible;

    protected LinearLayout scrollBarItemsLayout;
    private HorizontalScrollView progressBarScroll;

    public Timer timer1;
    private int quizIndexForScrollNavigate;
    public int z;

    private int scrollPosition;

    protected boolean shortcutFailedVisible;


    /**
     * Records a hint or skip spend as an exchange on a background thread, so the caller never
     * waits on the progress store or pushProgress.
     */
    final void pushExchanges(final boolean isUnlock){
        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {
                Exchanges exchanges = new Exchanges();
                // Action 2 marks a skip (unlock) and action 1 a hint; the price charged comes from
                // the current module's matching price.
                if (isUnlock)
                    exchanges.setAction(2);
                else
                    exchanges.setAction(1);
                // Stored as not yet pushed; pushProgress runs right after on the same thread, so
                // it sees this exchange already added.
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

    /**
     * Maps the display rotation plus the configuration orientation to an ActivityInfo constant
     * that can be passed to setRequestedOrientation.
     */
    public static int getScreenOrientation(Activity activity)
    {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int orientation = activity.getResources().getConfiguration().orientation;
        int temp;
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            // In portrait, rotations 0 and 270 count as normal portrait and any other rotation as
            // reverse portrait.
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270)
                temp = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            else
                temp = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // In landscape, rotations 0 and 90 count as normal landscape; 180 and 270 give reverse
            // landscape.
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90)
                temp = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            else
                temp = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
        else
        {
            // Square or undefined configurations return -1, which matches no SCREEN_ORIENTATION
            // constant, so callers must check for it.
            temp = -1;
        }
        return temp;
    }

    /**
     * Demonstrates deleting an answer by animating a strike over a randomly chosen wrong answer
     * and sliding a finger image across it.
     */
    private void startTutorial(final LinearLayout linQuestionLayout, Answer[] ansRandom){
        final  int ii;
        int i;
        // Requires a non-empty array; nextInt throws on a length of zero.
        i = new Random().nextInt(ansRandom.length);
        // keep picking answers until a wrong one is found to demonstrate deleting it
        while (true){
            // The loop ends only when a wrong answer is drawn; if every answer is marked correct
            // it never returns.
            if(!ansRandom[i].getCorrect()){
                ii=i;
                final ImageView finger = (ImageView)findViewById(R.id.finger);
                // Posted with a short delay so the answer rows are laid out and their heights and
                // widths are nonzero when read below.
                finger.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Answer rows are found by a tag equal to their index in the random order,
                        // so the tags must match ansRandom positions.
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
                        // Marks the same index as deleted in listInfo, so listInfo must follow the
                        // ansRandom order.
                        HashMap<String,Boolean> hm  = listInfo.get(ii);
                        hm.put("isDeleted",true);

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) finger.getLayoutParams();
                        // The finger is placed at the left edge of the answers area and lowered by
                        // one row height per index, assuming rows of equal height; for example,
                        // index 2 with 150px rows lands 300px below the list top.
                        params.setMargins(findViewById(R.id.quiz_parent_layout).getLeft()+findViewById(R.id.answersLayout).getLeft()+
                                findViewById(R.id.answersLayoutScrollView).getLeft(),
                                view.getHeight()*ii+findViewById(R.id.quiz_parent_layout).getTop()+findViewById(R.id.answersLayout).getTop()+
                                        findViewById(R.id.answersLayoutScrollView).getTop() , 0,0);
                        finger.setLayoutParams(params);

                        // Slides across exactly one row width over two seconds, then snaps back
                        // since fill-after is off.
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
                                // Clears the first-tutorial flag only after the animation
                                // finishes, so an interrupted run shows the tutorial again.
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

    /**
     * Fills the price text of the popup: 0 is the unlock popup with the skip price, 1 the hint
     * popup with the hint price, both followed by the current points; other values do nothing.
     */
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


    /**
     * Shows overall course completion as the percentage of completed lessons out of all lessons in
     * every module.
     */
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
        // Zero completions return early, which also skips the division when the course has no
        // lessons.
        if (completesCount == 0){
            progressBar.setProgress(0);
        }
        else {
            int percent =0;
            // Rounded to the nearest whole percent; for example, 7 of 20 lessons gives 35 and 1 of
            // 3 gives 33.
            percent = (int)Math.round((double) completesCount/allLessons*100);
            progressBar.setProgress(percent);
        }
    }

    /**
     * Reads the system navigation bar height for the given orientation; returns 0 when the
     * platform defines no such dimension.
     */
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

    /**
     * Shows the result of a shortcut attempt full-screen, either success or failure with the
     * percentage, and returns to the module page on confirm.
     */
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
        // A background drawable must be set for the outside-touch setting to take effect on a
        // PopupWindow.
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
            // The failure text takes PERCENTAGE_FOR_DISABLING_UNLOCK as its format argument.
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

                // Clears the shortcut lesson before leaving so the module page no longer treats
                // the next lesson as a shortcut.
                AppManager.setShortcutLesson(null);
                Intent quizActivityIntent =new Intent(QuizQuestionPageActivity.this, ModulePageActivity.class);
                // CLEAR_TOP brings an existing module page forward and removes activities above it
                // instead of stacking a new one.
                quizActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(quizActivityIntent);
                finish();
            }
        });

        // Posted so the popup is shown after the current layout pass; showing it before the window
        // has a token fails.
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


    /**
     * Builds one navigation item per quiz in the lesson and scrolls the strip so the current quiz
     * is in view.
     */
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
                // A scroll position of 0 means none was carried over, so one is computed;
                // otherwise the saved one is restored.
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
                    // Scrolling starts only once the current quiz is within two buttons of the
                    // right edge; earlier quizzes are already visible.
                    if (finalI > countOfItemInScreen - 2){
                        // Scrolls past the items beyond one screen plus half a screen; with 9 per
                        // screen and index 12, a is 4, giving 4.5 + 4 button widths.
                        final double a = i +1- countOfItemInScreen;
                        try {
                            // Posted so scrollTo runs after the strip has been measured; earlier
                            // calls are clamped to zero width.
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

            // Items past the furthest reached quiz are shown as locked unless the lesson is
            // finished.
            if(i > calculateQuizIndex(QuizQuestionPageActivity.quizIndex) && !currentLesson.getIsFinished()){
                quizButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_quiz_in_lesson_acess_denied));
                videoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_quiz_in_lesson_acess_denied));
            }

            // Lesson type "0" has a video per quiz; its button opens the video page only for
            // unlocked quizzes.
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
                            // The current scroll offset is passed on so the next page restores the
                            // same strip position.
                            scrollPosition = progressBarScroll.getScrollX();
                            quizActivityIntent.putExtra("scrollPosition",scrollPosition);
                            quizActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(quizActivityIntent);
                            finish();
                        }
                    });
            }

            // The current quiz's own button gets no listener, so tapping it does nothing.
            if (list.get(finalI).getId()!=currentQuiz.getId()){
                quizButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (finalI<=calculateQuizIndex(QuizQuestionPageActivity.quizIndex) || currentLesson.getIsFinished()){
                            progressBarScroll = (HorizontalScrollView)findViewById(R.id.my_scrollView);
                            // The timer is cancelled before switching quiz so its task cannot act
                            // on the old quiz once initQuiz rebuilds the page.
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
        // quizIndexForScrollNavigate only grows: it takes the larger of the saved lesson progress
        // and any quiz index passed in, so going back to an earlier quiz never locks later ones.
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
}
