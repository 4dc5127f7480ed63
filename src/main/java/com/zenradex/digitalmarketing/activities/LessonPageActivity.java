/*
 * Shows the lessons of one course module as a grid, unlocking and marking each lesson from the
 * user's stored progress, and opens the video or question screen for a tapped lesson. onCreate
 * finds the views and preferences and sets the column count. Each onResume then usually rebuilds
 * the grid through initCourse, which reads the module position from the launching intent, derives
 * lesson states, fills the adapter and scrolls to the first unfinished lesson. The shared
 * AppManager flags fromDialog and lessonCompleted decide whether a resume rebuilds the grid, only
 * refreshes the progress bar, or also checks for the rating pop-up. The completion count at which
 * that pop-up was last shown is kept in preferences. Exceptions while starting or resuming send
 * the user back to MainActivity.
 */
package com.zenradex.digitalmarketing.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.adapters.LessonGridAdapter;
import com.zenradex.digitalmarketing.models.Course;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.models.LessonProgress;
import com.zenradex.digitalmarketing.models.Progress;
import com.zenradex.digitalmarketing.models.Quiz;
import com.zenradex.digitalmarketing.models.VideoD;
import com.zenradex.digitalmarketing.utils.DialogUtils;
import com.zenradex.digitalmarketing.utils.PrefUtils;
import com.zenradex.digitalmarketing.views.CustomButtonFlat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class LessonPageActivity extends BaseActivity
        implements LessonGridAdapter.onListItemClickListener {

    protected RelativeLayout coursePageRelLayout;
    protected GridView mGridView;

    private RelativeLayout errorLayout;
    /**
     * Refreshed from AppManager on every initCourse call; null shows the error layout instead of
     * the grid.
     */
    private Course course;
    /**
     * The landscape count is only read when the landscape_mode flag is set, and stays 0 otherwise.
     */
    private int column_count_int_portrait;
    private int column_count_int_landscape;

    /**
     * Holds CompletesCount and lastPopupLesson, which together throttle the rating pop-up.
     */
    private SharedPreferences coursePagePrefs;
    private SharedPreferences.Editor coursePagePrefEditor;
    protected Progress progress;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.course_activity);

		// initialize must run first because initCourse and setColumnNumbers use the grid and error
		// views it looks up.
		initialize();

        column_count_int_portrait = getResources().getInteger(R.integer.column_count_in_portrait_courses);
        // Without the landscape_mode flag, setNumColumns is not called here.
        if (getResources().getBoolean(R.bool.landscape_mode)) {
            column_count_int_landscape = getResources().getInteger(R.integer.column_count_in_landscape_courses);
            setColumnNumbers(getResources().getConfiguration().orientation);
        }
	}


    /**
     * Runs on every resume that does not follow the pop-up dialog, so lesson states are recomputed
     * from the current progress each time.
     */
    private void initCourse() {

        coursePageRelLayout = (RelativeLayout) findViewById(R.id.course_page_rel_layout);
        course = AppManager.getInstance().getCourse();

        if (course != null) {
            int modulePosition = 0;
            Bundle bundle = this.getIntent().getExtras();
            // Without extras the first module, position 0, is shown.
            if (bundle != null) {
                modulePosition = bundle.getInt(ModulePageActivity.MODULE_POSITION);
            }

            String moduleName = course.getModule(modulePosition).getName();
            TextView textCourseName = (TextView) findViewById(R.id.textViewName);
            textCourseName.setText(moduleName);

            initPoint();

            initProgressBar();

            List<Lesson> allLessons = course.getModule(modulePosition).getAllLessons();

            progress = AppManager.getInstance().getProgress();
            List<LessonProgress> allLessonProgresses = progress.getAllStatistics();

            // Compute the total video time of every lesson
            for (Lesson allLesson : allLessons) {
                initVideoTime(allLesson);
            }


            // With no progress at all, only the first lesson is unlocked and current. Here lesson
            // indexes are not assigned, and an empty lesson list makes get(0) throw, which
            // onResume's catch turns into a return to MainActivity.
            if (allLessonProgresses.size() == 0) {
                Lesson lesson = allLessons.get(0);
                lesson.setIsAllowed(true);
                lesson.setIsCurrent(true);
                lesson.setModuleIndex(modulePosition);
            } else {
                // Each lesson first takes its state from its matching progress record, then the
                // ordering rules below adjust it against the lesson before it.
                for (int lsn = 0; lsn < allLessons.size(); lsn++) {
                    Lesson lesson = allLessons.get(lsn);
                    lesson.setLessonIndex(lsn);
                    lesson.setModuleIndex(modulePosition);

                    for (LessonProgress lessonProgress : allLessonProgresses) {
                        // Matching is by lesson id, and the break stops at the first matching
                        // record, so a second record for the same lesson is ignored.
                        if (lesson.getId() == lessonProgress.getLessonId()) {
                            lesson.setIsAllowed(true);

                            if (lessonProgress.getIsStarted()) {
                                lesson.setIsStarted(true);
                                getCurrentQuiz(lessonProgress, lesson);
                                if (!lessonProgress.getIsCompleted())
                                    lesson.setIsCurrent(true);
                            }
                            else
                                lesson.setIsStarted(false);

                            // Completion overrides the started branch: a completed lesson is
                            // finished and not current.
                            if (lessonProgress.getIsCompleted()) {
                                lesson.setIsFinished(true);
                                lesson.setIsCurrent(false);
                            }

                            break;
                        }
                    }

                    // The first lesson, when unfinished, is opened even without a progress record
                    // of its own.
                    if (lsn == 0) {
                        if (!lesson.getIsFinished()) {
                            lesson.setIsAllowed(true);
                            lesson.setIsCurrent(true);
                        }
                    }
                    else {
                        // Worked case: A finished, B started but not completed, C with a started
                        // record. B opens as current because A is finished, and C is locked with
                        // its started flag cleared because B is current. If the previous lesson is
                        // neither finished nor current, the state from progress stays.
                        Lesson prevLesson = allLessons.get(lsn - 1);

                        if (!lesson.getIsFinished()) {
                            if (prevLesson.getIsFinished()) {
                                lesson.setIsAllowed(true);
                                lesson.setIsCurrent(true);
                            }
                            else if (prevLesson.getIsCurrent()) {
                                lesson.setIsAllowed(false);
                                lesson.setIsCurrent(false);
                                lesson.setIsStarted(false);
                            }
                        }
                    }
                }
            }

            // The adapter gets the lessons with their derived flags; taps come back through
            // onLessonClick.
            LessonGridAdapter adapter = new LessonGridAdapter(this, allLessons, modulePosition);
            mGridView.setAdapter(adapter);

            setPosition(mGridView, allLessons);
        }
        else {
            errorLayout.setVisibility(View.VISIBLE);

            // Error page for network problems
            Button buttonRetryEmp = (Button) findViewById(R.id.networkErrorButtonRetry);
            buttonRetryEmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry restarts MainActivity with CLEAR_TOP and closes this page.
                    Intent newActivity = new Intent(LessonPageActivity.this, MainActivity.class);
                    newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(newActivity);
                    LessonPageActivity.this.finish();
                }
            });
        }
    }

    /**
     * s is the run of finished lessons from the start, and scrolling happens only when at least
     * one but not all are finished. Without landscape_mode one row of portrait columns is
     * subtracted, so 5 finished with 2 columns selects item 3. With landscape_mode in portrait
     * orientation s is used unchanged.
     */
    private void setPosition(final GridView list, List<Lesson> allLesson) {
        int s = 0;

        for (Lesson lesson : allLesson) {
            if (lesson.getIsFinished()) {
                s++;
            }
            else break;
        }

        if (s != 0 && s < allLesson.size()) {
            int position = s;
            if (getResources().getBoolean(R.bool.landscape_mode)) {
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    position = getPositionForTablets(position, column_count_int_landscape);
                }
            }
            else {
                position = position - column_count_int_portrait;
            }

            final int finalPosition = position;
            // post runs the selection later on the UI thread, after the newly set adapter has had
            // a chance to lay out its items.
            list.post(new Runnable() {
                @Override
                public void run() {
                    list.setSelection(finalPosition);
                }
            });
        }
    }

    // Counts the divisions by the column count and scales the position by that count
    private int getPositionForTablets(int position, int columnCount) {
        // With 3 columns, 9 walks 9→3→1→0, giving land 2 and a result of 18. 6 walks 6→2→1→0,
        // giving land 1 and a result of 6. 2 never lands on a multiple, so the result is 0.
        int land = 0;
        int tempPosition = position;

        while (tempPosition != 0) {
            if (tempPosition % columnCount == 0) {
                land++;

                tempPosition = tempPosition / columnCount;
            }
            else {
                tempPosition--;
            }
        }

        return position = land * position;
    }

    /**
     * Needs a nonzero CompletesCount that is a multiple of rate_show_count and greater than the
     * count at the last pop-up. With rate_show_count 3, counts 3, 6 and 9 qualify, and once 6 has
     * shown it will not show again.
     */
    private void checkForShowDialog() {
        int lastLesson = coursePagePrefs.getInt("lastPopupLesson", 0);

        if (coursePagePrefs.getInt("CompletesCount", 0) % getResources().getInteger(R.integer.rate_show_count) == 0
                && coursePagePrefs.getInt("CompletesCount", 0) != 0
                && coursePagePrefs.getInt("CompletesCount", 0) > lastLesson) {

            // If done the half of the lessons, show special half pop-up
            if (AppManager.getCurrentLesson() == getCourseAllLessons() / 2) {
                // The half test compares against getCourseAllLessons()/2, which counts modules as
                // well as lessons.
                showPopUpDialog(true);
            }
            else
                showPopUpDialog(false);

        }
    }

    /**
     * With 2 modules of 5 lessons each this returns 12, and it returns 0 when course is null.
     */
    private int getCourseAllLessons() {
        int allLessons = 0;

        if (course != null) {
            // Sum all lessons and the modules
            for (int i = 0; i < course.getAllModules().size(); i++)
                allLessons += course.getModule(i).getAllLessons().size();

            allLessons += course.getAllModules().size();
        }

        return allLessons;
    }

    /**
     * fromDialog makes the resume on return from DialogActivity only refresh the progress bar.
     * Storing CompletesCount as lastPopupLesson keeps the same count from triggering the pop-up
     * again.
     */
    private void showPopUpDialog(boolean isHalf) {
        Intent intent = new Intent(this, DialogActivity.class);
        intent.putExtra("isHalfOfCourse", isHalf);
        AppManager.fromDialog = true;
        coursePagePrefEditor.putInt("lastPopupLesson", coursePagePrefs.getInt("CompletesCount", 0));
        coursePagePrefEditor.commit();

        startActivity(intent);
    }

    /**
     * Only type "0" lessons get a duration: the sum of end minus start of each quiz's video, with
     * the literal text "null" read as 0.
     */
    private void initVideoTime(Lesson lesson) {
        if (lesson.getType().contentEquals("0")) {
            int totalTime = 0;

            for (int i = 0; i < lesson.getAllQuizzes().size(); i++) {
                VideoD video = lesson.getQuiz(i).getVideo();

                double end = 0;
                double start = 0;

                if (!video.getEnd().contentEquals("null"))
                    end = Double.parseDouble(video.getEnd());

                if (!video.getStart().contentEquals("null"))
                    start = Double.parseDouble(video.getStart());

                double time = end - start;

                // The cast truncates after every addition, so 12.7 then 10.6 give 12 then 22, not
                // 23.
                totalTime = (int) (totalTime + time);
            }

            // 3725 seconds sets 1 h, 2 min, 5 s and formats as "01:02:05". 125 seconds has hour 0
            // and formats as "02:05".
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, totalTime / 3600);
            calendar.set(Calendar.MINUTE, (totalTime % 3600) / 60);
            // totalTime - (totalTime / 60) * 60 equals totalTime % 60.
            calendar.set(Calendar.SECOND, totalTime - (totalTime / 60) * 60);

            SimpleDateFormat dateFormat;

            if (calendar.get(Calendar.HOUR_OF_DAY) == 0)
                dateFormat = new SimpleDateFormat("mm:ss");
            else
                dateFormat = new SimpleDateFormat("hh:mm:ss");

            lesson.setVideoTime(dateFormat.format(calendar.getTime()));
        }
    }

    /**
     * Completed records from every module over the lessons of all modules, rounded to a percent,
     * so 3 of 12 gives 25. Unlike getCourseAllLessons, modules are not added to the total, and a
     * null course leaves the bar unchanged.
     */
    private void initProgressBar() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.app_bar_progress);

        int completesCount = 0;

        List<LessonProgress> lessonProgresses = AppManager.getInstance().getProgress().getAllStatistics();
        for (LessonProgress st : lessonProgresses)
            if (st.getIsCompleted())
                completesCount++;

        if (course != null) {
            int allLessons = 0;
            for (int i = 0; i < course.getAllModules().size(); i++)
                allLessons += course.getModule(i).getAllLessons().size();

            if (completesCount == 0)
                progressBar.setProgress(0);
            else {
                int percent = (int) (Math.round((double)completesCount / (double) allLessons * 100.0));
                progressBar.setProgress(percent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first: error layout, then open drawer, then DialogUtils
        // dialog. Only when none is showing does it return to ModulePageActivity, and any
        // exception in this chain just finishes the page.
        try {
            DrawerLayout mDrawerLayout = AppManager.getmDrawerLayout();

            if (errorLayout.getVisibility() == View.VISIBLE)
                errorLayout.setVisibility(View.GONE);
            else if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            else if (DialogUtils.isDialogOpen())
                DialogUtils.hideDialog();
            else {
                Intent newActivity = new Intent(this, ModulePageActivity.class);
                newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newActivity);
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Type "0" lessons open QuizVideoPageActivity and others QuizQuestionPageActivity. The extras
     * carry the indexes set in initCourse and getCurrentQuiz.
     */
    @Override
    public void onLessonClick(Lesson lesson) {

        Intent quizActivity;
        if (lesson.getType().equals("0")) {
            quizActivity = new Intent(this, QuizVideoPageActivity.class);
            quizActivity.putExtra("lessonType", 0);
        } else {
            quizActivity = new Intent(this, QuizQuestionPageActivity.class);
            quizActivity.putExtra("lessonType", 1);
        }

        quizActivity.putExtra("quizId", lesson.getQuizIndex());
        quizActivity.putExtra("lessonId", lesson.getLessonIndex());
        quizActivity.putExtra("moduleId", lesson.getModuleIndex());

        // Guests cannot open type "1" lessons, nor a current lesson outside the first module; both
        // cases show the sign-in overlay instead.
        if (lesson.getType().equals("1") && !AppManager.getInstance().getIsLoggedIn())
            showSignInError();
        else if (!AppManager.getInstance().getIsLoggedIn() && lesson.getIsCurrent() && lesson.getModuleIndex() != 0)
            showSignInError();
        else startActivity(quizActivity);

    }

    /**
     * Resumes at the checkpoint's quiz, or the next one when a checkpoint for it has a positive
     * score and it is not the last. With 4 quizzes and a scored checkpoint at index 1, the index
     * becomes 2 and the percent 50. A quizId of 0 leaves both untouched.
     */
    private void getCurrentQuiz(LessonProgress lessonProgress, Lesson lesson) {
        int quizId = 0;
        boolean quizFlagNext = false;

        if (lessonProgress.getIsStarted()) {
            quizId = lessonProgress.getCheckpointId();

            for (int j = 0; j < lessonProgress.getAllCheckpoints().size(); j++) {
                if (lessonProgress.getCheckpoint(j).getQuizId() == quizId)
                    if (lessonProgress.getCheckpoint(j).getScore() > 0)
                        quizFlagNext = true;
            }
        }

        List<Quiz> quizzes = lesson.getAllQuizzes();

        if (quizId != 0) {
            for (int j = 0; j < quizzes.size(); j++) {
                if (quizzes.get(j).getId() == quizId) {
                    // Kept as double so the percent division below is not integer division.
                    double quizIndex = (quizFlagNext && j != quizzes.size() - 1) ? j + 1 : j;
                    lesson.setQuizIndex((int) quizIndex);
                    lesson.setPercent(quizIndex / quizzes.size() * 100.0);
                }
            }
        }
    }


	@Override
	protected void onStart() {
        try {
            super.onStart();
        }
        catch (Exception e) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
	}

	@Override
	protected void onResume() {
        try {
            super.onResume();


            // initCourse sets course before checkForShowDialog reads it, and lessonCompleted is
            // cleared afterward so the pop-up check runs once per completion.
            if (!AppManager.fromDialog) {
                initCourse();

                if (AppManager.lessonCompleted) {
                    checkForShowDialog();
                    AppManager.lessonCompleted = false;
                }
            } else {
                // Returning from DialogActivity keeps the grid and only refreshes the bar.
                // Clearing the flag makes the next resume rebuild.
                initProgressBar();
                AppManager.fromDialog = false;
            }

        }
        catch (Exception e) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

    public void initPoint()
    {
        // The points are formatted into the total_points resource string.
        int progress = AppManager.getInstance().getProgress().getPoints();
        TextView textViewPoint = (TextView) findViewById(R.id.textViewPoints);
        String totalPoints = getResources().getString(R.string.total_points);
        totalPoints = String.format(totalPoints, progress);
        textViewPoint.setText(totalPoints);
    }

    /**
     * Called only from onCreate, with the orientation at that time.
     */
    private void setColumnNumbers(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mGridView.setNumColumns(column_count_int_portrait);
        } else {
            mGridView.setNumColumns(column_count_int_landscape);
        }
    }

    private void initialize() {

        coursePagePrefs = PrefUtils.prefs();
        coursePagePrefEditor = PrefUtils.editor();

        mGridView = (GridView) findViewById(R.id.grid);
        errorLayout = (RelativeLayout) findViewById(R.id.networkErrorDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests no transition animation.
        super.overridePendingTransition(0,0);
    }

    /**
     * Reuses the shared dialog_layout overlay, setting its title and button labels on each call.
     */
    public void showSignInError() {
        /* Create overlay dialog for multi level alerts */
        final RelativeLayout relNoSign = (RelativeLayout) findViewById(R.id.dialog_layout);

        // The null click listener set below still marks the overlay clickable, so taps on it are
        // consumed instead of reaching the grid.
        relNoSign.setVisibility(View.VISIBLE);

        TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
        dialogTitle.setText(getResources().getString(R.string.popup_signIn_to_continue));

        final CustomButtonFlat signInErrorCancelBtn = (CustomButtonFlat) findViewById(R.id.negative_button);
        final CustomButtonFlat signInErrorSignInBtn = (CustomButtonFlat) findViewById(R.id.positive_button);

        signInErrorCancelBtn.setText(getResources().getString(R.string.popup_signIn_to_continue_cancel_btn));
        signInErrorSignInBtn.setText(getResources().getString(R.string.popup_signIn_to_continue_confirm_btn));
        signInErrorCancelBtn.setVisibility(View.VISIBLE);
        signInErrorSignInBtn.setVisibility(View.VISIBLE);

        /* setting listeners */
        relNoSign.setOnClickListener(null);

        // Cancel hides the overlay and both buttons and sets the positive label back to "ok".
        signInErrorCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relNoSign.setVisibility(View.GONE);
                signInErrorCancelBtn.setVisibility(View.GONE);
                signInErrorSignInBtn.setVisibility(View.GONE);
                signInErrorSignInBtn.setText("ok");
            }
        });

        // Sign-in does the same, then opens LoginPageActivity while this page stays on the back
        // stack.
        signInErrorSignInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relNoSign.setVisibility(View.GONE);
                signInErrorCancelBtn.setVisibility(View.GONE);
                signInErrorSignInBtn.setVisibility(View.GONE);
                signInErrorSignInBtn.setText("ok");

                // Go to sign in page
                Intent quizActivity = new Intent(LessonPageActivity.this, LoginPageActivity.class);
                startActivity(quizActivity);
            }
        });

    }
}
