/*
 * One tab of a quiz page that renders a quiz's text content. onAttach captures the host activity
 * and its intent extras. onCreate uses the extras' moduleId and lessonId and the quiz index held
 * by QuizVideoPageActivity to walk from the AppManager course through module and lesson to the
 * quiz and its text. onCreateView hands that text to a new VTTextParser and wraps the parsed view
 * in a RelativeLayout. The view, parser, lesson, indices and activity are static, so the newest
 * instance overwrites them for all others. The static click handlers use them to launch
 * activities.
 */
package com.zenradex.digitalmarketing.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.activities.ForumActivity;
import com.zenradex.digitalmarketing.activities.QuizQuestionPageActivity;
import com.zenradex.digitalmarketing.activities.QuizVideoPageActivity;
import com.zenradex.digitalmarketing.models.Course;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.models.Quiz;
import com.zenradex.digitalmarketing.parser.textversion.VTTextParser;

public class TextVersionFragment extends Fragment {

    protected Course currentCourse;
    protected com.zenradex.digitalmarketing.models.Module currentModule;
    /**
     * Static, so each onCreate replaces the lesson that the static handlers see.
     */
    protected static Lesson currentLesson;
    protected Quiz currentQuiz;
    protected Bundle extras;
    protected static RelativeLayout view;
    protected static VTTextParser parser;
    protected static int quizIndex;
    protected static int lessonIndex;
    protected static int moduleIndex;
    protected static FragmentActivity mActivity;
    protected String textVersionString;
    private static final String ARG_POSITION = "position";

    private int position;
    private String TITLES[];
    private enum ContentType {
        TEXT_VERSION,
        VIDEO_VERSION,
        DEFAULT;
    }

    private ContentType contentType;

    public static TextVersionFragment newInstance(Activity activity, int position) {
        TextVersionFragment f = new TextVersionFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof FragmentActivity){
            mActivity = (FragmentActivity) activity;
            // Extras are captured only for a FragmentActivity host. onCreate then reads them
            // without a null check, so it needs such a host whose intent carries extras.
            extras = mActivity.getIntent().getExtras();

        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TITLES = getResources().getStringArray(R.array.video_page_tabs);
        // The arguments exist when the fragment comes from newInstance. Missing moduleId or
        // lessonId extras read as 0.
        position = getArguments().getInt(ARG_POSITION);
        moduleIndex = extras.getInt("moduleId");
        lessonIndex = extras.getInt("lessonId");
        quizIndex = QuizVideoPageActivity.getQuizIndex();
        currentCourse = AppManager.getInstance().getCourse();
        currentModule = currentCourse.getModule(moduleIndex);
        currentLesson = this.currentModule.getLesson(lessonIndex);
        currentQuiz = currentLesson.getQuiz(quizIndex);
        textVersionString = currentQuiz.getTextContent();

        // Position 0 maps to TEXT_VERSION, 1 to VIDEO_VERSION, and any other value, such as 2, to
        // DEFAULT.
        switch (position) {
            case 0: /*Text Version*/
                contentType = ContentType.TEXT_VERSION;
                break;
            case 1: /*Video Version*/
                contentType = ContentType.VIDEO_VERSION;
                break;
            default: /*other cases*/
                contentType = ContentType.DEFAULT;
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = new RelativeLayout(getActivity());
        // The content view is fetched statically from VTTextParser, so startParse must run before
        // getContentView.
        parser = new VTTextParser(mActivity, mActivity,
                textVersionString, inflater);
        parser.startParse();
        view.addView(VTTextParser.getContentView());
        return view;
    }

    @Override
    public void onDetach() {
        FragmentActivity host = getActivity();
        // Statics are cleared only when the departing host is the recorded one and it is finishing
        // or being recreated. This stops a detaching stale instance from wiping state a newer
        // instance has set.
        if (host != null && host == mActivity
                && (host.isFinishing() || host.isChangingConfigurations())) {
            view = null;
            parser = null;
            mActivity = null;
        }
        super.onDetach();
    }

    /**
     * Any exception is caught and printed, including the one raised when parser was cleared by
     * onDetach.
     */
    public static void inOnConfigChange(){
        try {
            parser.checkForDismissGlossaryPopup();
        } catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Opens the question page with the current indices and the activity tag "video". It then
     * finishes the host so Back does not return to it. It relies on mActivity still being set.
     */
    public static void onSkipClick(){
        Intent quizActivity = new Intent(mActivity,
                QuizQuestionPageActivity.class);
        quizActivity.putExtra("quizId",
                quizIndex);
        quizActivity.putExtra("lessonId",
                lessonIndex);
        quizActivity.putExtra("moduleId",
                moduleIndex);
        quizActivity.putExtra("activity", "video");
        mActivity.startActivity(quizActivity);
        mActivity.finish();
    }

    /**
     * Unlike onSkipClick, this passes the lesson's id rather than lessonIndex as lessonId, adds
     * the lesson name, and leaves the host running.
     */
    public static void onForumClick(){
        Intent quizActivity = new Intent(mActivity,
                ForumActivity.class);
        quizActivity.putExtra("moduleId",
                moduleIndex);
        quizActivity.putExtra("lessonId",
                currentLesson.getId());
        quizActivity.putExtra("lessonName",
                QuizVideoPageActivity.getmLessonName());
        quizActivity.putExtra("quizId",
                quizIndex);
        quizActivity.putExtra("activity", "video");
        mActivity.startActivity(quizActivity);
    }



}
