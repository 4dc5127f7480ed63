/*
 * Marks each unfinished lesson that has quizzes, in every not-yet-completed module before a given
 * module index, as passed, writing the supplied points into the shared progress held by
 * AppManager. It then saves and uploads that progress. All work runs from the constructor.
 * initProgress walks modules, lessons and quizzes, finds or creates each lesson's LessonProgress
 * entry and a Checkpoint per quiz, and on the last quiz closes the lesson and adds its score to
 * the total. Afterwards it serialises the updated progress, stores two JSON strings with
 * SaveUtils, shows the loading popup, and pushes the progress on a new thread when the device is
 * online.
 */
package com.zenradex.digitalmarketing.utils;

import android.app.Activity;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.models.Checkpoint;
import com.zenradex.digitalmarketing.models.Lesson;
import com.zenradex.digitalmarketing.models.LessonProgress;
import com.zenradex.digitalmarketing.models.Module;
import com.zenradex.digitalmarketing.models.Progress;
import com.zenradex.digitalmarketing.models.Quiz;
import com.zenradex.digitalmarketing.parser.ProgressParser;
import com.zenradex.digitalmarketing.requests.PushProgressRequest;


public class InitQuizProgressRunnable {
    /**
     * Points credited per finished lesson, also split across the lesson's quizzes for checkpoint
     * scores.
     */
    private int mPoints;
    /**
     * Exclusive upper bound on module positions: modules 0 to mModuleIndex-1 are visited.
     */
    private int mModuleIndex;
    /**
     * Used to show the loading popup and to build the upload request, so it must be an Activity
     * whose layout holds the loading popup.
     */
    private Activity mContext;

    /**
     * Constructing the object performs the whole update and upload at once; there is nothing to
     * call afterwards. Because it changes views through PopupLoadingUtils, it should run on the UI
     * thread.
     */
    public InitQuizProgressRunnable(Activity context, int moduleIndex, int points) {
        mPoints = points;
        mModuleIndex = moduleIndex;
        mContext = context;
        initProgress();
    }

    private void initProgress() {
        Module curModule;
        Lesson curLesson;
        LessonProgress lessonProgress;
        Quiz curQuiz;
        Progress totalProgress;
        for (int j = 0; j < mModuleIndex; j++) {
            curModule = AppManager.getInstance().getCourse().getAllModules().get(j);
            // Completed modules are skipped whole. An mModuleIndex above the module count makes
            // get(j) throw IndexOutOfBoundsException.
            if (curModule.isCompleted())
                continue;

            int lessonSize = curModule.getAllLessons().size();

            for (int k = 0; k < lessonSize; k++) {
                curLesson = curModule.getLesson(k);
                // Finished lessons are left untouched, so a lesson is credited once; it is marked
                // finished after its last quiz below.
                if (curLesson.getIsFinished())
                    continue;

                int quizzesSize = curLesson.getAllQuizzes().size();

                for (int l = 0; l < quizzesSize; l++) {
                    lessonProgress = null;

                    totalProgress = AppManager.getInstance().getProgress();

                    curQuiz = curLesson.getQuiz(l);

                    // Linear search for this lesson's statistic entry by id; the first match wins,
                    // and null means no entry exists yet.
                    for (int i = 0; i < AppManager.getInstance().getProgress().getAllStatistics().size(); i++) {
                        if (AppManager.getInstance().getProgress().getStatistic(i).getLessonId() == curLesson.getId()) {
                            lessonProgress = AppManager.getInstance().getProgress().getStatistic(i);
                            break;
                        }
                    }

                    if (lessonProgress != null) {
                        // An entry that is not in progress is reopened; if it had already been
                        // completed, reopening counts as a new attempt, so the attempt counter
                        // goes up by one.
                        if (!lessonProgress.getIsStarted()) {
                            if (lessonProgress.getIsCompleted()) {
                                lessonProgress.setAttempt(lessonProgress.getAttempt() + 1);
                            }
                            lessonProgress.setIsStarted(true);
                        }
                        // If no checkpoint is there for this quiz, a new one is appended.
                        int index = lessonProgress.indexOfCheckpoint(curQuiz.getId());

                        if (index < 0) {
                            Checkpoint checkpoint = new Checkpoint();
                            checkpoint.setQuizId(curQuiz.getId());
                            checkpoint.setAttempt(1);
                            checkpoint.setPushed(false);
                            checkpoint.setTime(777);
                            // Integer division spreads the points over the quizzes, e.g. 10 points
                            // over 3 quizzes gives 3 per checkpoint and the remainder is dropped;
                            // quizzesSize is at least 1 whenever this loop body runs.
                            checkpoint.setScore((mPoints / quizzesSize));
                            lessonProgress.addCheckpoint(checkpoint);
                        } else {
                            Checkpoint currentCheckpoint = lessonProgress.getCheckpoint(index);
                            currentCheckpoint.setScore((mPoints / quizzesSize));
                            currentCheckpoint.setTime(777);
                            currentCheckpoint.setPushed(false);
                        }
                    } else {
                        // With no entry yet, a new one is built with bestScore -1 as a
                        // below-any-score marker so the best-score update below takes the first
                        // real score. It is appended to the shared statistics list, so later
                        // quizzes of the same lesson find it.
                        lessonProgress = new LessonProgress();
                        lessonProgress.setAttempt(1);
                        lessonProgress.setIsStarted(true);
                        lessonProgress.setIsCompleted(true);
                        lessonProgress.setBestScore(-1);
                        lessonProgress.setScore(0);
                        lessonProgress.setPushed(false);
                        lessonProgress.setLessonId(curLesson.getId());
                        lessonProgress.setCheckpointId(curQuiz.getId());

                        Checkpoint cp2 = new Checkpoint();
                        cp2.setAttempt(1);
                        cp2.setPushed(false);
                        cp2.setScore((mPoints / quizzesSize));
                        cp2.setTime(777);
                        cp2.setQuizId(curQuiz.getId());
                        lessonProgress.addCheckpoint(cp2);

                        totalProgress.getAllStatistics().add(lessonProgress);
                    }

                    if (l < curLesson.getAllQuizzes().size() - 1)
                        lessonProgress.setCheckpointId(curLesson.getQuiz(l + 1).getId());
                    else
                        lessonProgress.setCheckpointId(curLesson.getQuiz(0).getId());

                    lessonProgress.setPushed(false);
                    // Only after the last quiz is the lesson closed: the full mPoints becomes the
                    // lesson score, the checkpoint returns to the first quiz, the lesson stops
                    // being in progress, is marked finished, and its score joins the running
                    // total. For other quizzes the checkpoint ends on the current quiz.
                    if (l == curLesson.getAllQuizzes().size() - 1) {
                        lessonProgress.setScore(mPoints);
                        lessonProgress.setCheckpointId(curLesson.getQuiz(0).getId());
                        lessonProgress.setIsStarted(false);
                        curLesson.setIsFinished(true);

                        if (lessonProgress.getBestScore() < 0) {
                            lessonProgress.setBestScore(0);
                        }
                        // Example: a total of 40 with mPoints 10 becomes 50; the int cast drops
                        // any fractional part of the sum.
                        totalProgress.setPoints((int) (lessonProgress.getScore() + totalProgress.getPoints()));
                        lessonProgress.setIsCompleted(true);
                    } else
                        lessonProgress.setCheckpointId(curQuiz.getId());

                    if (lessonProgress.getScore() > lessonProgress.getBestScore()) {
                        lessonProgress.setBestScore(lessonProgress.getScore());
                    }
                }
            }
        }

        // Serialising only after every lesson is updated puts all changes in the saved and
        // uploaded JSON; both strings are stored before the upload, so they remain even when
        // nothing is sent.
        final JSONUtils pushProgress = ProgressParser.progressPushToJson();
        SaveUtils.saveString("pushProgress", pushProgress.toString());
        PopupLoadingUtils.showLoading(mContext);
        Progress progress = AppManager.getInstance().getProgress();
        SaveUtils.saveString("statisticJson", ProgressParser.progressParseToJson(progress).toString());
        // The upload runs off the UI thread, reusing this object's activity for the request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                pushProgress(pushProgress);
            }
        }).start();
    }

    private void pushProgress(JSONUtils pushProgress) {
        // Without a connection nothing is sent; the progress then exists only in the saved
        // strings.
        if (AppManager.getInstance().isConnectedToInternet()) {
            PushProgressRequest pushProgressRequest = new PushProgressRequest(mContext, pushProgress);
            pushProgressRequest.execute();
        }
    }
}
