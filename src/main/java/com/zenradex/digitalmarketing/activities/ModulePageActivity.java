/*
 * Builds a scrollable map of the current course's modules from the course and progress held by
 * AppManager. Each module is shown green when every lesson is completed, blue when unlocked but
 * unfinished, or keeps its default look when locked, and is laid out paired, centered, left or
 * right according to its alignment value. onCreate fills the page once, and onResume rebuilds it
 * when progress was reset or a shortcut succeeded. After layout, a deferred scroll uses
 * moduleCount to bring the furthest counted module toward mid-screen. An exception in the guarded
 * lifecycle steps sends the user to MainActivity with CLEAR_TOP and finishes this activity.
 */
package com.zenradex.digitalmarketing.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.enums.ImageColor;
import com.zenradex.digitalmarketing.models.Course;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.models.LessonProgress;
import com.zenradex.digitalmarketing.utils.DialogUtils;
import com.zenradex.digitalmarketing.utils.PrefUtils;
import com.zenradex.digitalmarketing.views.CustomButtonRectangle;
import com.zenradex.digitalmarketing.views.ModuleCertificateElement;
import com.zenradex.digitalmarketing.views.ModuleElement;
import com.zenradex.digitalmarketing.views.ModuleLayout;
import com.zenradex.digitalmarketing.views.ShortcutLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModulePageActivity extends BaseActivity {
    /**
     * Extra key that goToCoursePage uses to pass the clicked module's index to LessonPageActivity.
     */
    public static String MODULE_POSITION = "com.zenradex.activities.ModulePageActivity.modulePosition";


    /**
     * Counts modules whose background is not oval_gray, skipping the second element of each pair.
     * The scroll runnable in initScrollPosition uses it as the number of rows to move past.
     */
    private int moduleCount = 0;

    private Course course;

    private LinearLayout contentLayout;


    private List<com.zenradex.digitalmarketing.models.Module> allModules;

    private SharedPreferences coursePagePrefs;
    private SharedPreferences.Editor coursePagePrefEditor;
    private DrawerLayout mDrawerLayout;

    /**
     * Set by checkForUpdate and written by saveUpdatedDate, so saveUpdatedDate only stores a fresh
     * value after checkForUpdate has run.
     */
    private int currentMilliseconds;

    private ArrayList<Lesson> moduleAllLessons;

    private ScrollView scrollView;
    private int shortcutsCount;
    /**
     * Height of the last single or shortcut row, updated by a global layout listener and read by
     * the posted scroll runnable.
     */
    private int layoutHeight;
    private ArrayList<CustomButtonRectangle> shortcutButtons;
    private int shortcutHeight;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initPage must run first because createModules reads course, allModules
        // and contentLayout, addShortCut then appends the certificate element below the modules,
        // and doesNavigate runs last so any forwarded page opens on top of a finished page.
        try {
            setContentView(R.layout.module_activity);

            initPage();

            initAppBarTitle();

            createModules();

            addShortCut();

            initProgressBar();

            initPoint();

            doesNavigate();

            // If an earlier step throws, this lookup is skipped and the field stays null, which is
            // why onStop checks it.
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        }
        catch (Exception e){
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    public void initPage() {
        // A null course makes the next line throw, and onCreate's catch then redirects to
        // MainActivity.
        course = AppManager.getInstance().getCourse();
        allModules = course.getAllModules();

        scrollView = (ScrollView) findViewById(R.id.custom_scrollView);
        contentLayout = (LinearLayout) findViewById(R.id.module_content);


        coursePagePrefs = PrefUtils.prefs();
        coursePagePrefEditor = PrefUtils.editor();
        shortcutButtons = new ArrayList<>();


    }



    private void initAppBarTitle() {
        TextView courseTitle = (TextView) findViewById(R.id.textViewName);
        if(course!=null)
            courseTitle.setText(course.getName());
    }


    public void createModules() {

        try {
            // Reset on every rebuild so shortcut rows from an earlier pass are not counted again.
            shortcutsCount = 0;
            ModuleLayout moduleLayout = new ModuleLayout(this);


            LinearLayout collectLayout = null;

            // All stored progress is fetched once and filtered per module by getLessonProgress.
            List<LessonProgress> allLessonProgresses = AppManager.getInstance().getProgress().getAllStatistics();
            int courseId = course.getId();

            // Holds one two-element row and is added to contentLayout when its second element is
            // placed or when the module is the last one.
            LinearLayout collectDoubleLayout = moduleLayout.getDoubleContent();


            // left tells whether the next paired element starts a new row, and exist is true while
            // a row holds only its first element.
            boolean left = true;

            boolean exist = false;

            // Assigned only when initModuleState runs, so a locked module keeps the value from the
            // module before it.
            boolean moduleIsCompleted = false;

            for (int mdl = 0; mdl < allModules.size(); mdl++) {


                List<Lesson> allLessons;


                AppManager.setModuleCount(allModules.size());

                ModuleElement moduleElement = new ModuleElement(this);

                com.zenradex.digitalmarketing.models.Module module = allModules.get(mdl);

                moduleElement.setCourseId(courseId);

                moduleElement.setModuleId(module.getId());

                moduleElement.setTitle(module.getName());

                allLessons = module.getAllLessons();

                int allLessonSize = allLessons.size();


                // Contains at most one entry per lesson, in lesson order. Lessons never started
                // have no entry, so a size below allLessonSize means some lessons were never
                // started.
                List<LessonProgress> lessonLessonProgress = getLessonProgress(allLessons, allLessonProgresses);


                initScore(allLessons, lessonLessonProgress, moduleElement);


                // The first module is always unlocked.
                if (mdl == 0) {
                    moduleIsCompleted = initModuleState(allLessonSize, lessonLessonProgress, moduleElement, mdl);

                }


                else {

                    // Any progress in a module unlocks it regardless of the module before it.
                    if (lessonLessonProgress.size() > 0) {
                        moduleIsCompleted = initModuleState(allLessonSize, lessonLessonProgress, moduleElement, mdl);

                    }
                    else {
                        // a module without progress is unlocked only when the previous one is fully completed
                        List<Lesson> prevLesson = allModules.get(mdl - 1).getAllLessons();
                        List<LessonProgress> prevLessonLessonProgress = getLessonProgress(prevLesson, allLessonProgresses);

                        boolean isPreviousLessonCompleted = isLessonCompleted(prevLessonLessonProgress);
                        // For example, a previous module with 4 lessons and 4 completed entries
                        // unlocks this one. With only 3 entries, this module stays locked and gets
                        // no click listener.
                        if (prevLesson.size() == prevLessonLessonProgress.size() && isPreviousLessonCompleted) {
                            moduleIsCompleted = initModuleState(allLessonSize, lessonLessonProgress, moduleElement, mdl);

                        }

                    }
                }


                // Stored on the module because the shortcut check in later iterations reads it
                // back.
                module.setCompleted(moduleIsCompleted);

                // A shortcut row is inserted before this module when any earlier module is not
                // completed. For example, at mdl 3 with module 1 unfinished, a row is added, and
                // collectLayout now points at it.
                if(module.isAllowShortcut()) {
                    boolean showShortcut = false;
                    for (int i = 0; i < mdl; i++) {
                        if(!allModules.get(i).isCompleted())
                            showShortcut = true;
                    }
                    if(showShortcut) {
                        collectLayout = new ShortcutLayout(this, mdl).getView();
                        contentLayout.addView(collectLayout);
                        shortcutsCount++;
                    }
                }

                // Alignment 0 pairs modules side by side, 1 centers, 2 and 3 place the module left
                // or right, and any other value adds no view for the module.
                int alignment = module.getAlignment();

                // the second element of a pair always goes next to the first one
                if (exist) {
                    alignment = 0;
                }

                else if (moduleElement.getBgColor() != R.drawable.oval_gray) {
                    moduleCount++;

                }

                switch (alignment) {
                    case 0: {
                        if (left) {
                            left = false;
                            exist = true;
                            LinearLayout leftElement = moduleLayout.getDoubleElement();
                            leftElement.addView(moduleElement.getElement());
                            collectDoubleLayout.addView(leftElement);

                            // A last module left alone in a row would otherwise never be added.
                            if (mdl == allModules.size() - 1) {
                                contentLayout.addView(collectDoubleLayout);
                            }
                        }

                        else {
                            left = true;
                            exist = false;
                            LinearLayout rightElement = moduleLayout.getDoubleElement();
                            rightElement.addView(moduleElement.getElement());
                            collectDoubleLayout.addView(rightElement);
                            contentLayout.addView(collectDoubleLayout);


                            // A fresh row container for the next pair. The filled one is already
                            // attached.
                            collectDoubleLayout = moduleLayout.getDoubleContent();

                        }
                        break;
                    }
                    case 1: {
                        collectLayout = moduleLayout.getCenterLayout();
                        collectLayout.addView(moduleElement.getElement());
                        contentLayout.addView(collectLayout);
                        break;
                    }
                    case 2: {
                        collectLayout = moduleLayout.getLeftLayout(moduleElement.getElement());
                        contentLayout.addView(collectLayout);
                        break;
                    }
                    case 3: {
                        collectLayout = moduleLayout.getRightLayout(moduleElement.getElement());
                        contentLayout.addView(collectLayout);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            MainActivity.isUpdateIcon = false;
            // collectLayout is the last single or shortcut row created, or null when every module
            // was paired, in which case no height listener is registered.
            initScrollPosition(collectLayout);
        }
        catch (Exception e){
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void initProgressBar() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.app_bar_progress);
        // Counts every completed progress entry and divides by the total number of lessons across
        // all modules.
        int completesCount = 0;
        List<LessonProgress> lessonProgresses = AppManager.getInstance().getProgress().getAllStatistics();
        for (LessonProgress st : lessonProgresses) {
            if (st.getIsCompleted())
                completesCount++;

        }
        int allLessons=0;
        for (int i =0;i<AppManager.getInstance().getCourse().getAllModules().size();i++){
            allLessons+=AppManager.getInstance().getCourse().getModule(i).getAllLessons().size();

        }
        // Skipping the division when nothing is completed also avoids 0 divided by 0 when the
        // course has no lessons.
        if (completesCount == 0) {
            progressBar.setProgress(0);
        } else {
            // For example, 3 completed out of 8 lessons gives 37.5, which rounds to 38.
            int percent = (int) Math.round(((double)completesCount / allLessons) * 100);
            progressBar.setProgress(percent);
        }
    }
    public void initPoint(){
        int progress = AppManager.getInstance().getProgress().getPoints();
        TextView textViewPoint = (TextView) findViewById(R.id.textViewPoints);
        String totalPoints = getResources().getString(R.string.total_points);
        // The total_points resource is used as a format pattern filled with the points value.
        totalPoints = String.format(totalPoints, progress);
        textViewPoint.setText(totalPoints);

    }


    private void doesNavigate() {
        // choosePage returns null for unknown names, and for login-only pages when the user is
        // logged out. In either case nothing opens and this page stays.
        String param = getIntent().getStringExtra("com.zenradex.app.activities.MainActivity.navigatePage");
        if (param != null) {
            Class<?> cls = choosePage(param);
            if (cls != null) {
                Intent intent = new Intent(ModulePageActivity.this, cls);
                startActivity(intent);
                return;
            }
        }
    }

    private boolean initModuleState(int allLessonSize, List<LessonProgress> lessonLessonProgress, ModuleElement moduleElement, int moduleIndex) {
        boolean isCurrentModuleCompleted = false;
        boolean isCurrentLessonCompleted = isLessonCompleted(lessonLessonProgress);
        // Completion needs an entry for every lesson and all entries completed. For example, with
        // 5 lessons and 5 entries where one is incomplete, the module turns blue and its bar shows
        // 4 of 5.
        if (allLessonSize == lessonLessonProgress.size() && isCurrentLessonCompleted) {
            moduleElement.setGreen();
            isCurrentModuleCompleted = true;
            moduleElement.deleteProgressLayout();
        }
        else {
            moduleElement.setBlue();
            int score = getScore(lessonLessonProgress);
            moduleElement.setProgressBar(score,allLessonSize);

        }
        moduleElement.setImageColor(ImageColor.ENABLED);
        // The listener captures this module's index. Locked modules never reach here, so they get
        // no listener.
        moduleElement.setOnModuleClickListener(new ModuleElement.OnModuleClickListener() {
            @Override
            public void onModuleClick(View v) {

                goToCoursePage(moduleIndex);


            }
        });
        return isCurrentModuleCompleted;
    }

    private void initScore(List<Lesson> allLessons, List<LessonProgress> lessonLessonProgress, ModuleElement moduleElement) {
        List<Lesson> onlyLessons = getOnlyLesson(allLessons);
        // Counts only completed lessons of type "0" against the number of such lessons, falling
        // back to all lessons when the module has none. For example, 4 type "0" lessons with 3
        // completed show 3 of 4, even if another lesson type is also completed.
        if (onlyLessons.size() != 0) {
            int score = getScore(lessonLessonProgress, onlyLessons);
            moduleElement.setScore(score, onlyLessons.size());
        }
        else {
            int score = getScore(lessonLessonProgress);
            moduleElement.setScore(score, allLessons.size());
        }
    }

    private List<LessonProgress> getLessonProgress(List<Lesson> allLessons, List<LessonProgress> allLessonProgresses) {
        List<LessonProgress> lessonLessonProgress = new ArrayList<>();
        for (Lesson lesson : allLessons) {
            // The break keeps only the first matching entry for each lesson.
            for (LessonProgress lessonProgress : allLessonProgresses) {
                if (lesson.getId() == lessonProgress.getLessonId()) {
                    lessonLessonProgress.add(lessonProgress);
                    break;
                }
            }
        }
        return lessonLessonProgress;
    }

    private boolean isLessonCompleted(List<LessonProgress> lessonsLessonProgress) {
        // An empty list counts as not completed. Because lessons without entries are ignored here,
        // callers also compare sizes.
        if (lessonsLessonProgress.size() == 0) return false;
        boolean is_completed = true;
        for (LessonProgress sp : lessonsLessonProgress) {
            if (!sp.getIsCompleted())
                return false;
        }
        return is_completed;
    }

    private List<Lesson> getOnlyLesson(List<Lesson> allLessons) {
        List<Lesson> onlyLessons = new ArrayList<>();
        for (Lesson lesson : allLessons) {
            // Type is compared as a string. A null type would throw here.
            if (lesson.getType().equals("0")) {
                onlyLessons.add(lesson);
            }
        }
        return onlyLessons;
    }

    public int getScore(List<LessonProgress> lessonLessonProgress) {
        int score = 0;
        for (LessonProgress lessonProgress : lessonLessonProgress) {
            if (lessonProgress.getIsCompleted()) {
                score++;
            }
        }
        return score;

    }
    /**
     * Counts each matching pair of a completed entry and a lesson, so a lesson listed twice in
     * allLesson counts twice.
     */
    public int getScore(List<LessonProgress> lessonLessonProgress, List<Lesson> allLesson) {
        int score = 0;
        for (LessonProgress lessonProgress : lessonLessonProgress) {
            for (Lesson lesson : allLesson) {

                if (lessonProgress.getLessonId() == lesson.getId() && lessonProgress.getIsCompleted()) {
                    score++;
                }
            }
        }
        return score;
    }

    private void initScrollPosition(LinearLayout collectLayout) {
        ViewTreeObserver viewTreeObserver = null;
        if (collectLayout != null) {
            viewTreeObserver = collectLayout.getViewTreeObserver();
        }
        final LinearLayout finalCollectLayout = collectLayout;
        if (viewTreeObserver != null) {
            // The listener stays registered and refreshes layoutHeight on every layout pass of the
            // row.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    layoutHeight = finalCollectLayout.getHeight();

                }
            });
        }
        // Posting defers the scroll until after pending layout, so layoutHeight and the app bar
        // height are measured.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                int scrollCount = moduleCount;
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int screen = metrics.heightPixels;

                // Estimates total content height as one row height times the number of modules,
                // and only scrolls if that exceeds the screen height.
                int modulesSize = layoutHeight * AppManager.getInstance().getCourse().getAllModules().size();
                if (modulesSize > screen) {
                    int scrollHeight = layoutHeight * (scrollCount -1);

                    // Half the screen height minus the app bar height, used to center the target
                    // row.
                    int halfScroll = screen / 2 - findViewById(R.id.app_bar_layout).getHeight();

                    if (scrollCount > 1) {
                        // For example, with a 300 px row, moduleCount 5, a 1920 px screen, a 200
                        // px app bar and 8 modules: scrollHeight is 1200 and halfScroll is 760.
                        // The check 1500 > 910 passes, so the view scrolls to 1200 - 760 + 150 =
                        // 590.
                        if ((layoutHeight + scrollHeight) > ((layoutHeight / 2) + halfScroll)) {

                            if (!AppManager.isFromSuccessfullShortcut())
                                scrollView.scrollTo(0, scrollHeight - halfScroll + (layoutHeight / 2));
                            else
                                scrollView.scrollTo(0, 0);

                        }
                    }
                }
            }
        });
    }

    public int dpToPx(double dp) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // DENSITY_DEFAULT is 160, so 10 dp on a screen with xdpi 320 gives 20 px.
        return Math.round((float) dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public void goToCoursePage(int position) {
        Intent intent = new Intent(this, LessonPageActivity.class);
        // CLEAR_TOP removes any activities above an existing LessonPageActivity instead of
        // stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MODULE_POSITION, position);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        try {
            super.onResume();

            // When the stored time is older than the update interval, the stored time is
            // refreshed.
            if (checkForUpdate()) {
                saveUpdatedDate();
            }
            // Each flag is cleared as soon as it is handled, so the rebuild happens once per
            // event.
            if (ProfilePageActivity.isResetProgress || AppManager.isFromSuccessfullShortcut()) {
                if (ProfilePageActivity.isResetProgress) {
                    ProfilePageActivity.isResetProgress = false;
                }
                if (AppManager.isFromSuccessfullShortcut()) {
                    AppManager.setFromSuccessfullShortcut(false);
                    // A shortcut success restarts this activity with CLEAR_TOP and finishes the
                    // current instance. The current instance still rebuilds its content below
                    // before it closes.
                    Intent intent = new Intent(this, ModulePageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                // Views are cleared first because createModules and addShortCut only append.
                contentLayout.removeAllViews();
                createModules();
                addShortCut();
                initProgressBar();
            }


            AppManager.isUnlockModules();
        }
        catch (Exception e){
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private boolean checkForUpdate() {
        boolean toBeUpdated = false;
        currentMilliseconds = AppManager.getCurrentMilliseconds();
        int lastSavedMilliseconds = coursePagePrefs.getInt("MILLISECONDS", 0);
        // On the first run, a stored 0 makes this save the current time and report no update.
        // Afterwards, a stored 1000, a current 5000 and an update_time of 3000 give 4000 > 3000,
        // so it reports an update. A non-numeric update_time throws, which onResume catches.
        if (lastSavedMilliseconds != 0) {
            if ((currentMilliseconds - lastSavedMilliseconds) > Integer.parseInt(getResources().getString(R.string.update_time))) {
                toBeUpdated = true;
                return toBeUpdated;
            }
            return toBeUpdated;
        }
        else {
            saveUpdatedDate();
            return toBeUpdated;

        }
    }

    private void saveUpdatedDate() {
        coursePagePrefEditor.putInt("MILLISECONDS", currentMilliseconds);
        // commit writes synchronously, so the value is stored before onResume continues.
        coursePagePrefEditor.commit();
    }


    @Override
    protected void onStart() {
        try {
            super.onStart();
        }
        catch (Exception e){
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Closing the left drawer on stop means it is shut when the user comes back.
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
        AppManager.ifLeftMenuOpenThenClose();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    private Class<?> choosePage(String param) {
        Class<?> cls = null;

        // The name "CoursePageActivity" opens LessonPageActivity. Unknown names leave cls null.
        switch (param) {
            case "QuizQuestionPageActivity":
                cls = QuizQuestionPageActivity.class;
                break;
            case "LeaderboardPageActivity":
                cls = LeaderboardPageActivity.class;
                break;
            case "LoginPageActivity":
                cls = LoginPageActivity.class;
                break;
            case "CoursePageActivity":
                cls = LessonPageActivity.class;
                break;
            case "QuizVideoPageActivity":
                cls = QuizVideoPageActivity.class;
                break;
            case "SimilarCoursesPageActivity":
                cls = SimilarCoursesPageActivity.class;
                break;
        }
        // these pages are only reachable for a logged in user
        if (AppManager.getInstance().getIsLoggedIn()) {
            switch (param) {
                case "EditPageActivity":
                    cls = EditPageActivity.class;
                    break;
                case "ProfilePageActivity":
                    cls = ProfilePageActivity.class;
                    break;
            }
        }
        return cls;
    }

    @Override
    public void onBackPressed() {
        try {
            // An open dialog is closed first, and only a second back press leaves the page.
            if (DialogUtils.isDialogOpen()) {
                DialogUtils.hideDialog();
            } else {
                super.onBackPressed();
            }
        }
        catch (Exception e){
            super.onBackPressed();

        }

    }

    private void inValidateShortcuts(){
        try {
            for (int i =0;i < shortcutButtons.size();i++){
            }
        }
        catch (Exception e){

        }
    }
    public void addShortCut() {
        // Each call appends one certificate element below the modules, which is why onResume
        // clears the content before calling it again.
        ModuleCertificateElement moduleElement = new ModuleCertificateElement(this);

        contentLayout.addView(moduleElement.getElement());
    }


}
