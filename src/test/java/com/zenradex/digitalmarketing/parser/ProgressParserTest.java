/*
 * The first test reads a GetProgress-shaped reply into Progress and checks that entries taken from
 * the server are marked as pushed. The second builds a Progress by hand, installs it in AppManager
 * and calls progressPushToJson twice. The first call sends only unpushed lessons, checkpoints and
 * point exchanges; the second sends empty arrays, so the first call marks everything it sent.
 */
package com.zenradex.digitalmarketing.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.AppRunner;
import com.zenradex.digitalmarketing.models.Checkpoint;
import com.zenradex.digitalmarketing.models.Exchanges;
import com.zenradex.digitalmarketing.models.LessonProgress;
import com.zenradex.digitalmarketing.models.Progress;
import com.zenradex.digitalmarketing.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GetProgress's reply read into Progress, and what PushProgress sends of it. */
@RunWith(RobolectricTestRunner.class)
public class ProgressParserTest {

    @Test
    public void serverProgressIsReadAsPushed() throws Exception {
        // One lesson (1001) holding one quiz (10001), plus 14 points.
        JSONObject reply = new JSONObject("{\"points\": 14, \"progress\": [{\"lessonID\": 1001, \"score\": 8,"
                + " \"bestScore\": 9, \"attempt\": 2, \"isStarted\": false, \"isCompleted\": true, \"activeQuizID\": 0,"
                + " \"quizzes\": [{\"quizID\": 10001, \"score\": 4.5, \"time\": 12, \"attempt\": 1}]}]}");
        Progress progress = new ProgressParser().parse(reply);

        assertEquals(14, progress.getPoints());
        LessonProgress lesson = progress.getStatistic(0);
        assertEquals(1001, lesson.getLessonId());
        // bestScore 9 is read as a double, hence the zero delta.
        assertEquals(9.0, lesson.getBestScore(), 0);
        assertTrue(lesson.getIsCompleted());
        assertTrue(lesson.isPushed());
        Checkpoint checkpoint = lesson.getCheckpoint(0);
        assertEquals(4.5, checkpoint.getScore(), 0);
        assertTrue(checkpoint.isPushed());

        // A reply without a lesson field leaves the lesson list empty.
        reply.getJSONArray("progress").getJSONObject(0).remove("quizzes");
        assertEquals(0, new ProgressParser().parse(reply).getAllStatistics().size());
    }

    @Test
    public void pushSendsOnlyWhatWasNotPushedOnce() throws Exception {
        AppRunner.freshProcess();
        Progress progress = new Progress();
        LessonProgress lesson = new LessonProgress();
        lesson.setLessonId(1002);
        // A bestScore of -1 is sent unchanged, as checked below.
        lesson.setBestScore(-1);
        lesson.setScore(3);
        lesson.setAttempt(1);
        lesson.setIsStarted(true);
        lesson.setCheckpointId(10003);
        lesson.setPushed(false);
        // Checkpoint 10003 is already pushed and is left out of the push. Checkpoint 10004 never
        // calls setPushed, and it is sent.
        Checkpoint pushed = new Checkpoint();
        pushed.setQuizId(10003);
        pushed.setPushed(true);
        Checkpoint fresh = new Checkpoint();
        fresh.setQuizId(10004);
        fresh.setScore(3);
        fresh.setAttempt(1);
        lesson.addCheckpoint(pushed);
        lesson.addCheckpoint(fresh);
        progress.addStatistic(lesson);
        Exchanges hint = new Exchanges();
        hint.setQuizId(10004);
        hint.setAction(1);
        hint.setPoint(5);
        progress.addExchange(hint);
        // progressPushToJson takes no argument and reads the progress from AppManager, so it must
        // be installed first.
        AppManager.getInstance().setProgress(progress);

        // The lesson's checkpoint id goes out as "activeQuizID", and the exchange's setPoint value
        // goes out under "points".
        JSONUtils push = ProgressParser.progressPushToJson();
        JSONArray lessons = push.getJSONArray("lessonProgress");
        assertEquals(1, lessons.length());
        assertEquals(-1, lessons.getJSONObject(0).getInt("bestScore"));
        assertEquals(10003, lessons.getJSONObject(0).getInt("activeQuizID"));
        assertEquals(1, push.getJSONArray("quizProgress").length());
        assertEquals(10004, push.getJSONArray("quizProgress").getJSONObject(0).getInt("quizID"));
        JSONObject exchange = push.getJSONArray("pointExchanges").getJSONObject(0);
        assertEquals(1, exchange.getInt("action"));
        assertEquals(5, exchange.getInt("points"));

        // The arrays are still present in the second push, only empty.
        JSONUtils again = ProgressParser.progressPushToJson();
        assertEquals(0, again.getJSONArray("lessonProgress").length());
        assertEquals(0, again.getJSONArray("quizProgress").length());
        assertEquals(0, again.getJSONArray("pointExchanges").length());
    }
}
