/*
 * Builds the cells of a lesson grid: each entry of the lesson list becomes either a quiz cell
 * (type "1") or a lesson cell (any other type), freshly inflated and filled from the Lesson's
 * name, counts, progress and status flags. Locked entries get a listener that only shows a dialog,
 * while unlocked ones forward taps to the hosting LessonPageActivity through
 * onListItemClickListener. The total of type-"0" entries is counted once in the constructor and
 * reused by every lesson label, so it reflects the list as it was at construction.
 */
package com.zenradex.digitalmarketing.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.activities.LessonPageActivity;
import com.zenradex.digitalmarketing.enums.Font;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.utils.DialogUtils;
import com.zenradex.digitalmarketing.views.SquareRelativeLayout;

import java.util.List;

public class LessonGridAdapter extends BaseAdapter {

    private LessonPageActivity activity;
    private int modulePosition;

    private List<Lesson> mLessons;

    /**
     * These colour selectors are loaded once here and shared by every cell instead of being
     * resolved on each bind.
     */
    private ColorStateList lesson_current;
    private ColorStateList lesson_count;
    private ColorStateList lesson_count_finished;

    /**
     * Number of entries whose type is "0", used as the second number in every lesson label;
     * quizzes and other types are left out.
     */
    private int totalLesson = 0;

    private onListItemClickListener listItemClickEvent;

    public LessonGridAdapter(LessonPageActivity activity, List<Lesson> lesson, int modulePosition) {
        this.modulePosition = modulePosition;
        this.activity = activity;
        this.lesson_current = activity.getResources().getColorStateList(R.color.lesson_current_title_selector);
        this.lesson_count = activity.getResources().getColorStateList(R.color.lesson_count_selector);
        this.lesson_count_finished = activity.getResources().getColorStateList(R.color.lesson_count_finished_selector);
        this.mLessons = lesson;
        // This assignment compiles only because LessonPageActivity implements
        // onListItemClickListener, so taps on unlocked cells always go back to the activity that
        // owns this adapter.
        this.listItemClickEvent = activity;

        // Example: types "0", "1", "0", "2" give totalLesson 2. Because getType().equals is
        // called, an entry with a null type throws here.
        for (Lesson mLesson : mLessons) {
            if (mLesson.getType().equals("0"))
                this.totalLesson++;
        }
    }

    @Override
    public int getCount() {
        return mLessons.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the Lesson; code that needs the Lesson has
        // to index the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Every row reports itself disabled, so the grid's own item-click and selection never
        // fire; taps are handled only by the listeners set on each cell's inner layout.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // A new view is inflated on each call and convertView is ignored, so initLesson and
        // initQuiz can rely on layout defaults for anything they set only conditionally, such as
        // the lock icon's visibility.
        LayoutInflater lInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Lesson lesson = mLessons.get(position);
        // Writes the position back into the lesson as a string.
        lesson.setIndex("" + position);
        // Only the exact string "1" selects the quiz layout; every other type, including "0", is
        // drawn as a lesson.
        if (lesson.getType().contentEquals("1")) {
            view = lInflater.inflate(R.layout.item_quiz, null);
            initQuiz(view, lesson);
        } else {
            view = lInflater.inflate(R.layout.item_lesson, null);
            initLesson(view, lesson, position);
        }
        return view;
    }

    void initLesson(final View view, final Lesson lesson, int position) {
        SquareRelativeLayout lessonLayout = (SquareRelativeLayout) view.findViewById(R.id.lesson);
        RelativeLayout lessonFooter = (RelativeLayout) view.findViewById(R.id.lesson_footer);
        TextView lessonCount = (TextView) view.findViewById(R.id.lesson_count);
        TextView lessonTitle = (TextView) view.findViewById(R.id.lesson_title);
        TextView videoTime = (TextView) view.findViewById(R.id.video_time);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.lesson_progress);
        ImageView icLock = (ImageView) view.findViewById(R.id.ic_lock);

        String lessonText = activity.getResources().getString(R.string.lesson);
        // The label number is one-based and counts only type-"0" lessons up to this position,
        // so it matches the total.
        int lessonNumbered = 0;
        // Trace: with types "0", "1", "0" and position 2, entries 0 and 2 match, giving
        // lessonNumbered 2 and, with totalLesson 2, a label formatted from 2 and 2.
        for (int i = 0; i <= position; i++) {
            if (mLessons.get(i).getType().equals("0"))
                lessonNumbered++;
        }
        lessonText = String.format(lessonText, lessonNumbered, totalLesson);

        lessonCount.setText(lessonText);
        lessonTitle.setText(lesson.getName());
        // Lesson modes 1 and 2 show the size of getAllQuizzes() in the subtitle; any other mode
        // shows the formatted video time.
        if (lesson.getLessonMode() == 1 || lesson.getLessonMode() == 2) {
            String quizText = activity.getResources().getString(R.string.quiz);
            int quizSize = lesson.getAllQuizzes().size();
            quizText = String.format(quizText, quizSize);
            videoTime.setText(quizText);
        } else {
            String videoTimeText = activity.getResources().getString(R.string.video_time);
            videoTimeText = String.format(videoTimeText, lesson.getVideoTime());
            videoTime.setText(videoTimeText);
        }

        lessonCount.setTypeface(Font.DEFAULT.getTypeFace(), Typeface.NORMAL);
        lessonTitle.setTypeface(Font.ROBOTO_MEDIUM.getTypeFace(), Typeface.NORMAL);
        videoTime.setTypeface(Font.DEFAULT.getTypeFace());

        // An unlocked cell gets the tappable background and title colours; a finished one hides
        // the lock and uses the finished footer, a current one swaps the lock image for the
        // current-lesson selector and shows the progress bar, and one that is neither keeps the
        // layout's default lock and footer.
        if (lesson.getIsAllowed()) {
            lessonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LessonGridAdapter.this.listItemClickEvent.onLessonClick(lesson);
                }
            });
            lessonLayout.setBackgroundResource(R.drawable.lesson_item_background_selector);
            lessonTitle.setTextColor(lesson_current);
            lessonCount.setTextColor(lesson_count);
            // Finished is tested before current, so an entry flagged as both is drawn as finished.
            if (lesson.getIsFinished()) {
                icLock.setVisibility(View.GONE);
                lessonFooter.setBackgroundResource(R.drawable.lesson_item_footer_finished_selector);
                videoTime.setTextColor(lesson_count_finished);
            } else if (lesson.getIsCurrent()) {
                lessonFooter.setBackgroundResource(R.drawable.lesson_item_footer_selector);
                icLock.setImageResource(R.drawable.current_lesson_image_selector);
                progressBar.setVisibility(View.VISIBLE);
                lessonTitle.setMaxLines(2);
                videoTime.setTextColor(lesson_count);
            }

            // Progress is applied only when the lesson is started and its percent is above zero,
            // and the cast to int drops any fraction; this can show the bar even on a lesson that
            // is neither finished nor current.
            if (lesson.getIsStarted()) {
                if (lesson.getPercent() > 0) {
                    progressBar.setProgress((int) lesson.getPercent());
                    progressBar.setVisibility(View.VISIBLE);
                    lessonTitle.setMaxLines(2);
                }
            }
        } else {
            // Locked entries keep the layout's default background and colours; only the
            // blocked-dialog listener is attached.
            setBlockedListener(lessonLayout);
        }
    }

    void initQuiz(final View view, final Lesson lesson) {
        SquareRelativeLayout lessonQuizLayout = (SquareRelativeLayout) view.findViewById(R.id.quiz_lesson);
        RelativeLayout quizFooter = (RelativeLayout) view.findViewById(R.id.lesson_footer);
        TextView quizTitle = (TextView) view.findViewById(R.id.quiz_title);
        TextView quizCount = (TextView) view.findViewById(R.id.quiz_count);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.quiz_progress);
        ImageView icLock = (ImageView) view.findViewById(R.id.ic_lock);

        quizTitle.setText(lesson.getName());
        quizTitle.setTypeface(Font.ROBOTO_MEDIUM.getTypeFace(), Typeface.NORMAL);
        String quizText = activity.getResources().getString(R.string.quiz);
        int quizSize = lesson.getAllQuizzes().size();
        quizText = String.format(quizText, quizSize);
        quizCount.setText(quizText);
        quizCount.setTypeface(Font.DEFAULT.getTypeFace(), Typeface.NORMAL);

        // Unlike lesson cells, an unlocked quiz always hides the lock icon, and any unfinished
        // quiz gets the regular footer and a visible progress bar whether or not it is current.
        if (lesson.getIsAllowed()) {
            lessonQuizLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LessonGridAdapter.this.listItemClickEvent.onLessonClick(lesson);
                }
            });

            lessonQuizLayout.setBackgroundResource(R.drawable.lesson_item_background_selector);
            quizTitle.setTextColor(lesson_current);
            icLock.setVisibility(View.GONE);

            if (lesson.getIsFinished()) {
                quizFooter.setBackgroundResource(R.drawable.lesson_item_footer_finished_selector);
                quizCount.setTextColor(lesson_count_finished);
            } else {
                quizFooter.setBackgroundResource(R.drawable.lesson_item_footer_selector);
                quizTitle.setTextColor(lesson_current);
                progressBar.setVisibility(View.VISIBLE);
                quizTitle.setMaxLines(2);
                quizCount.setTextColor(lesson_count);
            }

            if (lesson.getIsStarted()) {
                if (lesson.getPercent() > 0) {
                    progressBar.setProgress((int) lesson.getPercent());
                    progressBar.setVisibility(View.VISIBLE);
                    quizTitle.setMaxLines(2);
                }
            }
        } else {
            setBlockedListener(lessonQuizLayout);
        }
    }

    /**
     * Tapping a locked item only shows the blocked-lesson dialog.
     */
    private void setBlockedListener(ViewGroup layout) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showBlockedLessonClick();
            }
        });
    }

    /**
     * Callback implemented by the host activity; it receives the bound Lesson for both lesson and
     * quiz cells, and only for unlocked entries.
     */
    public interface onListItemClickListener {

        public void onLessonClick(Lesson lesson);
    }
}
