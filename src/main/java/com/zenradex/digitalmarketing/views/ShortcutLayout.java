/*
 * Builds a shortcut row whose button gathers the quizzes from type "1" lessons in every
 * uncompleted module before this module's position. On each click it shuffles that pool and keeps
 * at most a resource-set number of quizzes. It stores them on a shortcut lesson registered with
 * AppManager and opens the quiz page with shortcut extras. getView must run before
 * getLayoutHeight, because the height is read from the row that getView inflates.
 */
package com.zenradex.digitalmarketing.views;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.activities.QuizQuestionPageActivity;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.models.Module;
import com.zenradex.digitalmarketing.models.Quiz;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShortcutLayout {

    private int modulePosition;
    private String SHORTCUT_LESSON_TYPE;
    private int SHORTCUT_QUIZZES_COUNT;

    /**
     * The module list is read once, when the object is constructed, and reused on every click.
     */
    private List<Module> modules = AppManager.getInstance().getCourse().getAllModules();
    protected List<Lesson> moduleAllLessons;
    private List<Quiz> shortcutQuizzes;
    private Lesson shortcutLesson;
    private Activity mActivity;
    private View shortcutRow;

    public ShortcutLayout(Activity activity, int position) {
        modulePosition = position;
        mActivity = activity;
        shortcutLesson = new Lesson();
        shortcutQuizzes = new ArrayList<>();
        // "1" selects which lessons' quizzes are pooled, and it is also the type given to the
        // built shortcut lesson.
        SHORTCUT_LESSON_TYPE = "1";
        SHORTCUT_QUIZZES_COUNT = activity.getResources().getInteger(R.integer.shortcut_quizzes_count);
    }

    public LinearLayout getView() {
        // The one-element array lets the anonymous listener assign the current module while the
        // local variable stays final.
        final Module[] mod = new Module[1];
        shortcutRow = mActivity.getLayoutInflater().inflate(R.layout.module_shortcut_layout, null, false);
        LinearLayout shortcutRowViewById = (LinearLayout) shortcutRow.findViewById(R.id.shortcut_layout);
        ShortcutButton shortcutRowButton = (ShortcutButton) shortcutRow.findViewById(R.id.shortcut_btn);

        shortcutRowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collect quizzes from all uncompleted modules before this one
                for (int i = 0; i < modulePosition; i++) {
                    mod[0] = modules.get(i);
                    // A new list is made for each module, so only that module's lessons are
                    // scanned.
                    moduleAllLessons = new ArrayList<>();
                    if (!mod[0].isCompleted()) {
                        for (int li = 0; li < mod[0].getAllLessons().size(); li++) {
                            moduleAllLessons.add(mod[0].getAllLessons().get(li));
                        }
                        for (int j = 0; j < moduleAllLessons.size(); j++) {
                            Lesson lesson = moduleAllLessons.get(j);
                            if (lesson.getType().equals(SHORTCUT_LESSON_TYPE)) {
                                List<Quiz> currentQuizzes = lesson.getAllQuizzes();
                                for (int k = 0; k < currentQuizzes.size(); k++) {
                                    shortcutQuizzes.add(currentQuizzes.get(k));
                                }
                            }
                        }
                    }
                }

                // The same shortcutLesson object is refilled on every click, so it is reset before
                // the new quizzes are set.
                shortcutLesson.resetQuizzes();
                shortcutLesson.setQuiz(shuffleAndRandomShortcutQuizzes(shortcutQuizzes));
                shortcutLesson.setType(SHORTCUT_LESSON_TYPE);
                shortcutLesson.setName(mActivity.getResources().getString(R.string.shortcut_title));
                AppManager.setShortcutLesson(shortcutLesson);
                // Clearing here keeps the next click from adding onto this click's list. setQuiz
                // copied the quizzes into the lesson's own list, so they stay.
                shortcutQuizzes.clear();
                Intent intent = new Intent(mActivity, QuizQuestionPageActivity.class);
                intent.putExtra("IS_SHORTCUT", true);
                // The lesson type is passed here as the int 1, while the lesson itself holds the
                // string "1".
                intent.putExtra("lessonType", 1);
                intent.putExtra("MODULE_INDEX", modulePosition);
                mActivity.startActivity(intent);
            }
        });
        return shortcutRowViewById;
    }

    public float getLayoutHeight() {

        // The measured height is 0 until the inflated row has been through a layout pass.
        return shortcutRow.getMeasuredHeight();
    }

    private List<Quiz> shuffleAndRandomShortcutQuizzes(List<Quiz> quizzes) {
        // For example, with a count resource of 10, a pool of 25 keeps 10 random quizzes and a
        // pool of 4 keeps all 4.
        int count = Math.min(SHORTCUT_QUIZZES_COUNT, quizzes.size());
        // shuffle reorders the passed list in place, and subList returns a view backed by that
        // same list rather than a separate list.
        Collections.shuffle(quizzes);
        return quizzes.subList(0, count);
    }
}
