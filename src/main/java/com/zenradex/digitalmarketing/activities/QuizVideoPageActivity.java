/*
 * Shows one quiz of a lesson as a text page, a video page or both, with a horizontal strip of
 * buttons for every quiz in the lesson. onCreate reads module, lesson and quiz indices from the
 * launching intent and resolves them against the course held by AppManager. It then builds the app
 * bar, the quiz strip, the tab host and the pager, in that order. The tab host and the pager
 * mirror each other through their listeners, and lessonMode decides how many pages exist and
 * whether text or video comes first. Several views and the current quiz index live in static
 * fields, so static methods such as doInRotate and getQuizIndex can reach them without an
 * instance.
 */
package com.zenradex.digitalmarketing.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.enums.LessonMode;
import com.zenradex.digitalmarketing.fragments.TextVersionFragment;
import com.zenradex.digitalmarketing.fragments.YoutubeVideoFragment;
import com.zenradex.digitalmarketing.models.Course;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.models.LessonProgress;
import com.zenradex.digitalmarketing.models.Quiz;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;

import java.util.List;

public class QuizVideoPageActivity extends BaseActivity {

    protected Bundle extras;
    protected Lesson currentLesson;
    protected Quiz currentQuiz;
    protected int moduleIndex;
    protected com.zenradex.digitalmarketing.models.Module currentModule;
    protected Course currentCourse;
    protected int displayWidth;
    protected int lessonIndex;
    /**
     * Index of the quiz being shown. A video button in the quiz strip changes it in place, and
     * getQuizIndex exposes it statically.
     */
    protected static int quizIndex;
    protected static FragmentActivity mContext;
    private static FragmentTabHost mTabHost;
    private ViewPager mPager;
    protected VideoPagePagerAdapter pagerAdapter;
    /**
     * Equals TITLES.length once initTabHost has run, and initPager uses it as the adapter's page
     * count, so initTabHost must run first.
     */
    private int pageCount;
    protected RelativeLayout videoPageLayout;
    protected Fragment content;
    /**
     * Index of the last selected tab. onTabChanged compares it with the new tab's tag so it sends
     * a screen hit only on a real change.
     */
    private static int tabPosition;
    private static RelativeLayout scrollBarItemsParentLayout;
    private HorizontalScrollView progressBarScroll;
    protected static RelativeLayout tabsParent;
    protected RelativeLayout errorLayout, loadingLayout;
    protected CustomButtonFlat retryButton;
    protected ImageView imageAnim;
    protected TextView appBarTitle;
    private static LinearLayout scrollBarItemsLayout;
    /**
     * Horizontal offset of the quiz strip in pixels. Zero means no saved offset, and
     * initScrollProgress then computes a centring offset itself.
     */
    private int scrollPosition;
    /**
     * Running maximum kept by calculateQuizIndex. It only ever grows.
     */
    private int quizIndexForScrollNavigate;
    /**
     * Taken from the launching intent; calculateQuizIndex treats it as a lower bound for the
     * unlocked quiz index.
     */
    private int lessonProgressIndex;
    private static RelativeLayout appBar;
    private int lessonMode;
    /**
     * Set and cleared within a single initInfoBarTitle call, so each call decides the bar size
     * afresh.
     */
    private boolean isAppBarLarge = false;
    private static String lessonName;
    /**
     * The last video fragment created by the adapter; removeFragment removes it from the fragment
     * manager.
     */
    private Fragment myYouTubeFragment = null;
    /**
     * Set when the quiz button leaves for the question page, so that onPause removes the video
     * fragment.
     */
    public boolean shouldRemoveFragment = false;
    /**
     * Screen width in pixels that a portrait display must exceed to get the larger app bar with
     * points and progress.
     */
    private static final int MIN_DISPLAY_FOR_APP_BAR = 480;
    /**
     * Tab titles in page order. Its length is the page count, and onStart and
     * onConfigurationChanged use it to name the screen and choose rotation work.
     */
    protected String[] TITLES;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. getExtras must come first because every later step reads
        // currentLesson, and initPage must run before initTabHost because it finds mTabHost and
        // calls setup on it. For a NONE lesson the pager never gets an adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_page_activity);
        mContext = this;
        AppManager.setInfoBarMenuListener(this);
        AppManager.setRequestedOrientation(this);
        getExtras();
        initInfoBarTitle();
        initPage();
        initScrollProgress();
        initTabHost();
        if (currentLesson.getLessonMode() != LessonMode.NONE.getNumericType()) {
            initPager();
        }
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so a missing index selects the first module,
     * lesson or quiz.
     */
    private void getExtras() {
        extras = getIntent().getExtras();
        moduleIndex = extras.getInt("moduleId");
        lessonIndex = extras.getInt("lessonId");
        quizIndex = extras.getInt("quizId");
        lessonProgressIndex = extras.getInt("lessonProgressIndex");
        scrollPosition = extras.getInt("scrollPosition");
        currentCourse = AppManager.getInstance().getCourse();
        currentModule = currentCourse.getModule(moduleIndex);
        currentLesson = currentModule.getLesson(lessonIndex);
        currentQuiz = currentLesson.getQuiz(quizIndex);
        lessonName = currentLesson.getName();
        lessonMode = currentLesson.getLessonMode();
    }

    private void initInfoBarTitle() {
        // Can be called again, on rotation and when leaving the maximised video, because it
        // replaces the bar's content each time. For example, a 720 px wide portrait screen gets
        // the large bar, while a 480 px portrait screen or any landscape screen gets the small
        // back bar.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        displayWidth = displaymetrics.widthPixels;
        View v;
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.video_app_bar);
        if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT && displayWidth > MIN_DISPLAY_FOR_APP_BAR) {
            isAppBarLarge = true;
            v = LayoutInflater.from(this).inflate(R.layout.app_bar_normal_back, null);
        } else {
            v = LayoutInflater.from(this).inflate(R.layout.app_bar_back, null);
        }
        // Clearing the bar first keeps repeated calls from stacking one bar on top of another.
        relativeLayout.removeAllViews();
        relativeLayout.addView(v);
        // The old bar has just been removed, so this finds the title view inside the bar that was
        // just added.
        appBarTitle = (TextView) findViewById(R.id.textViewName);
        appBarTitle.setText(currentLesson.getName());
        AppManager.setInfoBarMenuListener(this);
        if (isAppBarLarge) {
            isAppBarLarge = false;
            initPoints();
            initProgressBar();
        }

    }

    /**
     * Puts the user's total points into the total_points format string.
     */
    private void initPoints() {
        int progress = AppManager.getInstance().getProgress().getPoints();
        TextView textViewPoint = (TextView) findViewById(R.id.textViewPoints);
        String totalPoints = this.getResources().getString(R.string.total_points);
        totalPoints = String.format(totalPoints, progress);
        textViewPoint.setText(totalPoints);
    }

    /**
     * Fills the bar with the share of lesson statistics marked completed, out of all lessons
     * across every module. For example, 3 completed out of 40 lessons gives 3/40*100 = 7.5, which
     * rounds to 8. With no completions the division is skipped.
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
        if (completesCount == 0) {
            progressBar.setProgress(0);
        } else {
            int persent = (int) Math.round(((double) completesCount / (double) allLessons) * 100);
            progressBar.setProgress(persent);
        }
    }

    /**
     * Maps lessonMode to tab titles and icons. The two-page modes keep the tab widget visible and
     * attach the change listener, while NONE and every single-page mode hide it. Any unrecognised
     * mode falls back to a single video page, the same as VIDEO.
     */
    private void initTabHost() {
        TITLES = new String[0];
        int[] ICONS = new int[0];
        if (lessonMode == LessonMode.NONE.getNumericType()) {
            mTabHost.setVisibility(View.GONE);
        } else if (lessonMode == LessonMode.TEXT.getNumericType()) {
            TITLES = new String[1];
            ICONS = new int[1];
            TITLES[0] = getResources().getStringArray(R.array.video_page_tabs)[0];
            ICONS[0] = R.drawable.text;
            mTabHost.setVisibility(View.GONE);
        } else if (lessonMode == LessonMode.TEXT_AND_VIDEO.getNumericType()) {
            TITLES = getResources().getStringArray(R.array.video_page_tabs);
            ICONS = new int[]{R.drawable.text, R.drawable.video};
            setChangeListener();
        } else if (lessonMode == LessonMode.VIDEO.getNumericType()) {
            TITLES = new String[1];
            ICONS = new int[1];
            TITLES[0] = getResources().getStringArray(R.array.video_page_tabs)[1];
            ICONS[0] = R.drawable.video;
            mTabHost.setVisibility(View.GONE);
        } else if (lessonMode == LessonMode.VIDEO_AND_TEXT.getNumericType()) {
            String[] tabs = getResources().getStringArray(R.array.video_page_tabs);
            // Reverses the resource order, which is text then video, so that the video page comes
            // first.
            TITLES = new String[]{tabs[1], tabs[0]};
            ICONS = new int[]{R.drawable.video, R.drawable.text};
            setChangeListener();
        } else {
            TITLES = new String[1];
            ICONS = new int[1];
            TITLES[0] = getResources().getStringArray(R.array.video_page_tabs)[1];
            ICONS[0] = R.drawable.video;
            mTabHost.setVisibility(View.GONE);
        }
        // This gives 0 pages for NONE, 2 for the mixed modes and 1 otherwise.
        pageCount = TITLES.length;
        // Each tab's tag is its index as a string, which onTabChanged compares with tabPosition.
        // The tab content is a plain Fragment, because the real pages live in the pager.
        for (int i = 0; i < TITLES.length; i++) {
            TabHost.TabSpec tabSpec = createTab(QuizVideoPageActivity.class, String.valueOf(i), TITLES[i], ICONS[i]);
            mTabHost.addTab(tabSpec, Fragment.class, null);
        }
    }

    private void setChangeListener() {
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // The position comes from the tab host itself, and the incoming tag is used only
                // to detect a change.
                int pos = mTabHost.getCurrentTab();
                if (!tabId.equals(String.valueOf(tabPosition))) {
                    AppManager.t.setScreenName(TITLES[pos] + " Page");
                    AppManager.t.send(new HitBuilders.AppViewBuilder().build());
                }
                tabPosition = pos;
                // Leaving the video's tab pauses any playing video, so playback does not continue
                // behind the other tab.
                int videoTab = lessonMode == LessonMode.VIDEO_AND_TEXT.getNumericType() ? 0 : 1;
                if (tabPosition != videoTab && YoutubeVideoFragment.getPlayer() != null && YoutubeVideoFragment.getPlayer().isPlaying()) {
                    YoutubeVideoFragment.pause();
                }
                // Moving the pager fires onPageSelected, which sets the same tab again, so the tab
                // widget and the pager stay in step whichever of them the user touches.
                mPager.setCurrentItem(pos);
            }
        });
    }


    /**
     * Builds the tab's indicator from the video_page_tab layout, showing the given title and icon.
     */
    private TabHost.TabSpec createTab(final Class<?> intentClass, final String tag, final String title, final int drawable) {
        final Intent intent = new Intent().setClass(this, intentClass);

        View tab = LayoutInflater.from(mTabHost.getContext()).inflate(R.layout.video_page_tab, null);
        TextView tv = (TextView) tab.findViewById(R.id.video_tab_text);
        tv.setText(title);
        ImageView iv = (ImageView) tab.findViewById(R.id.video_tab_icon);
        iv.setImageResource(drawable);

        return mTabHost.newTabSpec(tag).setIndicator(tab).setContent(intent);
    }

    /**
     * A fresh adapter is made on every call. Swiping a page selects the matching tab, which in
     * turn runs onTabChanged and its analytics and pause logic.
     */
    private void initPager() {
        pagerAdapter = new VideoPagePagerAdapter(getSupportFragmentManager(), pageCount);
        mPager.setAdapter(pagerAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabHost.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    /**
     * Several of these views go into static fields that doInRotate and the static getters read.
     * setup must succeed before initTabHost adds tabs; if it throws, the error is printed and
     * startup continues.
     */
    private void initPage() {
        errorLayout = (RelativeLayout) findViewById(R.id.errorDialogLayout);
        loadingLayout = (RelativeLayout) findViewById(R.id.inner_loading_layout);
        videoPageLayout = (RelativeLayout) findViewById(R.id.video_page_general_layout);
        scrollBarItemsParentLayout = (RelativeLayout) findViewById(R.id.scroll_layout);
        scrollBarItemsLayout = (LinearLayout) findViewById(R.id.video_scrollbar_ll);
        tabsParent = (RelativeLayout) findViewById(R.id.tabs_parent);
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        appBar = (RelativeLayout) findViewById(R.id.video_app_bar);
        try {
            mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPager = (ViewPager) findViewById(R.id.pager);
        retryButton = (CustomButtonFlat) findViewById(R.id.retry_button);
        imageAnim = (ImageView) findViewById(R.id.loading_popup_image_view);
    }

    /**
     * The menu key toggles the drawer and consumes the event; every other key goes to the default
     * handling.
     */
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_MENU:
                AppManager.openCloseDrawer(this);
                return true;
        }

        return super.onKeyDown(keycode, e);
    }

    /**
     * A single page uses its own title as the screen name, and two pages use the current tab's
     * title. A NONE lesson has no titles, so an empty name is sent.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String screenName = "";
        if (TITLES.length == 1) {
            screenName = TITLES[0] + " Page";
        } else if (mTabHost != null && TITLES.length > 1) {
            screenName = TITLES[mTabHost.getCurrentTab()] + " Page";
        }
        AppManager.t.setScreenName(screenName);
        AppManager.t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.setCurrentActivity(this);
    }

    /**
     * While the video is maximised, back leaves the maximised view and rebuilds the app bar
     * instead of closing the activity.
     */
    @Override
    public void onBackPressed() {
        if (YoutubeVideoFragment.isMaximizeIsClicked()) {
            YoutubeVideoFragment.onBackPressed();
            initInfoBarTitle();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onPause() {
        // Runs before super.onPause; the removal itself is posted with a short delay inside
        // removeFragment.
        if (shouldRemoveFragment) {
            removeFragment();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        try {
            // Sends one more view hit under the current screen name. Failures are printed and
            // ignored.
            AppManager.t.send(new HitBuilders.AppViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Restores the strip's scroll offset, rebuilds the app bar, resizes the tab widget and then
     * adapts the video and text pages. Any exception silently skips the remaining steps.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            rotationObserver.onChange(true);
            initInfoBarTitle();
            View tabView = mTabHost.getTabWidget();
            // displayWidth was just refreshed by initInfoBarTitle, so this uses the new
            // orientation's width.
            if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT && displayWidth > MIN_DISPLAY_FOR_APP_BAR) {
                int padding = (int) this.getResources().getDimension(R.dimen.quiz_page_info_layout_height);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding);
                tabView.setLayoutParams(params);
            } else {
                int padding = (int) this.getResources().getDimension(R.dimen.tab_host_tab_height_land);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding);
                tabView.setLayoutParams(params);

            }
            // A single page counts only when its title is exactly "VIDEO" (or "TEXT" below), so
            // the resource titles must match these literals.
            if (TITLES.length > 1 || (TITLES.length == 1 && TITLES[0].equals("VIDEO"))) {
                if (YoutubeVideoFragment.isMaximizeIsClicked()) {
                    doInRotate(true);
                } else {
                    doInRotate(false);
                }
            }
            if (TITLES.length > 1 || (TITLES.length == 1 && TITLES[0].equals("TEXT"))) {
                TextVersionFragment.inOnConfigChange();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * true hides the tab widget, the quiz strip and the app bar so the pager fills the screen, and
     * false shows them again. It relies on the static views set in initPage.
     */
    public static void doInRotate(boolean flag) {
        if (flag) {
            mTabHost.getTabWidget().setVisibility(View.GONE);
            scrollBarItemsParentLayout.setVisibility(View.GONE);
            appBar.setVisibility(View.GONE);
        } else {
            mTabHost.getTabWidget().setVisibility(View.VISIBLE);
            scrollBarItemsParentLayout.setVisibility(View.VISIBLE);
            appBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the lesson's id, not its index, along with the static quizIndex and the progress index
     * from the intent.
     */
    public void forum_click(View v) {
        Intent forumIntent = new Intent(this, ForumActivity.class);
        forumIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        forumIntent.putExtra("lessonId", currentLesson.getId());
        forumIntent.putExtra("quizId", quizIndex);
        forumIntent.putExtra("lessonName", currentLesson.getName());
        forumIntent.putExtra("lessonProgressIndex", lessonProgressIndex);
        startActivity(forumIntent);
    }

    /**
     * Adds one item per quiz. The current quiz's video button is highlighted, and items beyond the
     * unlocked index get the denied drawables unless the lesson is finished. It is called again
     * after a video button switches quiz, once the layout has been cleared.
     */
    private void initScrollProgress() {
        progressBarScroll = (HorizontalScrollView) findViewById(R.id.scrollView);
        List<Quiz> list = currentLesson.getAllQuizzes();
        for (int i = 0; i < list.size(); i++) {
            LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.lesson_progress_bar, null);
            final ImageButton videoButton = (ImageButton) item.findViewById(R.id.go_to_video);
            ImageButton quizButton = (ImageButton) item.findViewById(R.id.go_to_quiz);
            final int finalI = i;
            if (list.get(i).getId() == currentQuiz.getId()) {
                AppManager.getInstance().setScrollPosition(progressBarScroll.getScrollX());
                videoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_quiz_in_lesson_unchacked));
                // Zero means no saved offset, so the strip is centred on the current quiz. For
                // example, if dpToPx returns 120 and 315 on a 1080 px screen, then screen = 960,
                // itemInScreen is about 3.05 and aaa = 480. For i = 5 this gives a = 2.95, so the
                // strip scrolls to about 2.95*315+480 = 1409.
                if (scrollPosition == 0) {
                    progressBarScroll = (HorizontalScrollView) findViewById(R.id.scrollView);
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    double screen = metrics.widthPixels - AppManager.dpToPx(40);
                    double btnInScreen = AppManager.dpToPx(105);
                    double itemInScreen = screen / btnInScreen;
                    double center = itemInScreen / 2;
                    double aaa = center * btnInScreen;
                    // Quizzes that fit within the first screenful minus two items leave the strip
                    // at offset 0.
                    if (i > itemInScreen - 2) {
                        final double a = i + 1 - itemInScreen;
                        // Posted so the scroll is applied after the strip has been laid out;
                        // scrolling before that would have no width to move through.
                        progressBarScroll.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollPosition = (int) (a * btnInScreen + aaa);
                                progressBarScroll.scrollTo((int) (a * btnInScreen + aaa), 0);
                            }
                        });
                    }
                } else {
                    initScrollPosition();
                }
            }

            // Called once per item; its result can only stay the same or grow.
            if (i > this.calculateQuizIndex(quizIndex)) {
                if (!currentLesson.getIsFinished()) {
                    quizButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_quiz_in_lesson_acess_denied));
                    videoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.all_quiz_in_lesson_acess_denied));
                }
            }
            // Only lessons of type "0" have their video button made visible and wired here.
            if (currentLesson.getType().equals("0")) {
                videoButton.setVisibility(View.VISIBLE);
                // The current quiz's video button gets no listener, so tapping it does nothing.
                if (list.get(finalI).getId() != currentQuiz.getId()) {
                    videoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This call only raises the running maximum; the check below repeats
                            // it.
                            calculateQuizIndex(quizIndex);
                            if (finalI > calculateQuizIndex(quizIndex) && !currentLesson.getIsFinished()) {
                                return;
                            }
                            // Switches quiz in place. Clearing the adapter before initPager forces
                            // the pages to be rebuilt for the new quiz. Saving the offset before
                            // rebuilding the strip lets the rebuilt strip restore it through
                            // initScrollPosition, unless the offset is 0, in which case it
                            // re-centres.
                            quizIndex = finalI;
                            currentQuiz = currentLesson.getQuiz(quizIndex);
                            scrollBarItemsLayout.removeAllViews();
                            mPager.setAdapter(null);
                            if (lessonMode != LessonMode.NONE.getNumericType()) {
                                initPager();
                            }
                            mTabHost.setCurrentTab(0);
                            scrollPosition = progressBarScroll.getScrollX();
                            initScrollProgress();
                            AppManager.setInfoBarMenuListener(QuizVideoPageActivity.this);
                        }
                    });
                }
            }


            // Overwrites the position stored for the current quiz with the intent's value, and
            // does so on every item.
            AppManager.getInstance().setScrollPosition(extras.getInt("scrollPosition"));
            // A locked quiz ignores the tap. Otherwise the question page opens with this quiz's
            // index, the lesson and module indices, the unlocked index and the strip offset, and
            // this activity finishes. Setting shouldRemoveFragment makes onPause drop the video
            // fragment.
            quizButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalI > calculateQuizIndex(quizIndex) && !currentLesson.getIsFinished()) {
                        return;
                    }
                    shouldRemoveFragment = true;
                    progressBarScroll = (HorizontalScrollView) findViewById(R.id.scrollView);
                    Intent quizActivity = new Intent(QuizVideoPageActivity.this, QuizQuestionPageActivity.class);
                    quizActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    quizActivity.putExtra("lessonType", 0);
                    quizActivity.putExtra("quizId", finalI);
                    quizActivity.putExtra("lessonId", currentLesson.getLessonIndex());
                    quizActivity.putExtra("moduleId", currentLesson.getModuleIndex());
                    quizActivity.putExtra("lessonProgressIndex", calculateQuizIndex(quizIndex));
                    scrollPosition = progressBarScroll.getScrollX();
                    quizActivity.putExtra("scrollPosition", scrollPosition);
                    startActivity(quizActivity);
                    QuizVideoPageActivity.this.finish();
                }
            });

            scrollBarItemsLayout.addView(item);
        }

    }

    /**
     * This observer is never registered here; onConfigurationChanged calls onChange directly to
     * reapply scrollPosition once the new layout is done.
     */
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            progressBarScroll = (HorizontalScrollView) findViewById(R.id.scrollView);
            progressBarScroll.post(new Runnable() {
                @Override
                public void run() {
                    progressBarScroll.scrollTo(scrollPosition, 0);
                }
            });
        }
    };

    /**
     * Removal is delayed by 50 ms, and the field is checked again when the task runs. Exceptions
     * are ignored.
     */
    public void removeFragment() {
        try {
            if (myYouTubeFragment != null) {
                Handler hd = new Handler();
                hd.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (myYouTubeFragment != null) {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.remove(myYouTubeFragment).commit();
                        }
                    }
                }, 50);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the running maximum of lessonProgressIndex and every value passed in. For example,
     * with lessonProgressIndex 3 and the field at 0, passing 1 gives 3 and passing 5 gives 5; a
     * later call with 2 still returns 5. It never decreases while the activity lives.
     */
    public int calculateQuizIndex(int value) {
        if (value < lessonProgressIndex) {
            if (quizIndexForScrollNavigate < lessonProgressIndex) {
                quizIndexForScrollNavigate = lessonProgressIndex;
            }
        } else {
            if (quizIndexForScrollNavigate < value) {
                quizIndexForScrollNavigate = value;
            }
        }
        return quizIndexForScrollNavigate;
    }

    public static int getQuizIndex() {
        return quizIndex;
    }

    /**
     * getItem builds a new fragment rather than returning the one the pager shows, and for a video
     * page it also overwrites myYouTubeFragment.
     */
    private Fragment getTab(int index) {
        return pagerAdapter.getItem(index);
    }

    public static FragmentTabHost getmTabHost() {
        return mTabHost;
    }

    public static String getmLessonName() {
        return lessonName;
    }

    /**
     * Serves a fixed number of pages, set at construction, in the same order as TITLES.
     */
    public class VideoPagePagerAdapter extends FragmentStatePagerAdapter {
        private int PAGE_COUNT = 0;


        public VideoPagePagerAdapter(FragmentManager fragmentManager, int count) {
            super(fragmentManager);
            PAGE_COUNT = count;
        }

        /**
         * Page 0 is the video for VIDEO and VIDEO_AND_TEXT and the text for TEXT and
         * TEXT_AND_VIDEO, and page 1 is the other one of a mixed mode. Any other combination gets
         * an empty Fragment. Every video page created here is recorded for removeFragment.
         */
        @Override
        public Fragment getItem(final int page) {
            Fragment fragment = new Fragment();
            if (lessonMode != LessonMode.NONE.getNumericType()) {
                if (page == 0) {
                    if (lessonMode == LessonMode.VIDEO.getNumericType() || lessonMode == LessonMode.VIDEO_AND_TEXT.getNumericType()) {
                        fragment = YoutubeVideoFragment.newInstance(QuizVideoPageActivity.this, page);
                        myYouTubeFragment = fragment;
                    } else if (lessonMode == LessonMode.TEXT.getNumericType() || lessonMode == LessonMode.TEXT_AND_VIDEO.getNumericType()) {
                        fragment = TextVersionFragment.newInstance(QuizVideoPageActivity.this, page);
                    }
                } else {
                    if (lessonMode == LessonMode.VIDEO_AND_TEXT.getNumericType()) {
                        fragment = TextVersionFragment.newInstance(QuizVideoPageActivity.this, page);
                    } else if (lessonMode == LessonMode.TEXT_AND_VIDEO.getNumericType()) {
                        fragment = YoutubeVideoFragment.newInstance(QuizVideoPageActivity.this, page);
                        myYouTubeFragment = fragment;
                    }
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

    /**
     * Posted so the saved offset is applied after the rebuilt strip has been laid out.
     */
    public void initScrollPosition() {
        progressBarScroll = (HorizontalScrollView) findViewById(R.id.scrollView);
        progressBarScroll.post(new Runnable() {
            @Override
            public void run() {
                progressBarScroll.scrollTo(scrollPosition, 0);
            }
        });
    }
}
