/*
 * Converts learning progress between JSON and the Progress model. parse reads total points and
 * per-lesson results with their quiz checkpoints, and it marks every entry pushed so the push
 * builder skips them. progressParseToJson writes a whole Progress back in the shape parse reads.
 * progressPushToJson sends only the unpushed lessons, checkpoints and point exchanges from the
 * progress held by AppManager, flipping their flags as it goes, and unsent supplies the saved
 * lists those entries are appended to.
 */
package com.zenradex.digitalmarketing.parser;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.models.Checkpoint;
import com.zenradex.digitalmarketing.models.LessonProgress;
import com.zenradex.digitalmarketing.models.Progress;
import com.zenradex.digitalmarketing.utils.JSONUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressParser implements IParser<Progress> {
    @Override
    public Progress parse(JSONObject jsonObject) {
        // The object is created up front, so a failure returns it rather than null, holding
        // whatever was set before the failure.
        Progress progress = new Progress();

        try {
            int points = jsonObject.getInt("points");
            JSONArray statisticArr = new JSONArray(jsonObject.getString("progress"));
            List<LessonProgress> lessonProgresses = new ArrayList<>();
            // Points are set only after the "progress" array is read, so a missing array leaves
            // points unset as well.
            progress.setPoints(points);

            for (int i = 0; i < statisticArr.length(); i++) {
                LessonProgress lessonProgress = new LessonProgress();
                JSONObject jsonStatistic = new JSONObject(statisticArr.getString(i));

                lessonProgress.setLessonId(jsonStatistic.getInt("lessonID"));
                lessonProgress.setScore(jsonStatistic.getDouble("score"));
                lessonProgress.setBestScore(jsonStatistic.getDouble("bestScore"));
                lessonProgress.setAttempt(jsonStatistic.getInt("attempt"));
                lessonProgress.setIsStarted(jsonStatistic.getBoolean("isStarted"));
                lessonProgress.setIsCompleted(jsonStatistic.getBoolean("isCompleted"));
                // activeQuizID becomes the lesson's checkpoint id, and both writers put it back
                // under the same key.
                lessonProgress.setCheckpointId(jsonStatistic.getInt("activeQuizID"));
                // Entries read here are flagged pushed, so progressPushToJson does not send them
                // back.
                lessonProgress.setPushed(true);

                JSONArray checkArr = new JSONArray(jsonStatistic.getString("quizzes"));

                for (int j = 0; j < checkArr.length(); j++) {
                    JSONObject checkJs = new JSONObject(checkArr.getString(j));
                    Checkpoint checkpoint = new Checkpoint();

                    checkpoint.setAttempt(checkJs.getInt("attempt"));
                    checkpoint.setQuizId(checkJs.getInt("quizID"));
                    checkpoint.setPushed(true);
                    checkpoint.setScore(checkJs.getDouble("score"));
                    checkpoint.setTime(checkJs.getInt("time"));
                    lessonProgress.addCheckpoint(checkpoint);
                }
                lessonProgresses.add(lessonProgress);
            }
            // The lesson list is attached only after every lesson parses, so one bad lesson or
            // checkpoint drops all of them and keeps only the points.
            progress.setLessonProgresses(lessonProgresses);
            return progress;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return progress;
    }

    /**
     * Writes every lesson and checkpoint whatever its pushed flag, and leaves the flag itself out,
     * so parsing the output marks all of them pushed.
     */
    public static JSONUtils progressParseToJson(Progress progress){
        JSONUtils progressJson = new JSONUtils();
        int i;
        progressJson.put("points", progress.getPoints());
        JSONArray jsonArray = new JSONArray();
        List<LessonProgress> statArr = progress.getAllStatistics();
        for (i = 0; i < statArr.size(); i++) {
            JSONUtils json = new JSONUtils();
            json.put("lessonID", statArr.get(i).getLessonId());
            json.put("score", statArr.get(i).getScore());
            json.put("bestScore", statArr.get(i).getBestScore());
            json.put("attempt", statArr.get(i).getAttempt());
            json.put("isStarted", statArr.get(i).getIsStarted());
            json.put("isCompleted", statArr.get(i).getIsCompleted());
            json.put("activeQuizID", statArr.get(i).getCheckpointId());

            JSONArray checkArr = new JSONArray();
            for (int j = 0; j < statArr.get(i).getAllCheckpoints().size(); j++) {
                JSONUtils checkJson = new JSONUtils();
                checkJson.put("quizID", statArr.get(i).getCheckpoint(j).getQuizId());
                checkJson.put("score", statArr.get(i).getCheckpoint(j).getScore());
                checkJson.put("time", statArr.get(i).getCheckpoint(j).getTime());
                checkJson.put("attempt", statArr.get(i).getCheckpoint(j).getAttempt());
                checkArr.put(checkJson);
            }
            json.put("quizzes", checkArr);
            jsonArray.put(json);
        }
        // The array goes in as text, which matches parse, since parse reads "progress" with
        // getString and parses it again.
        progressJson.put("progress", jsonArray.toString());
        return progressJson;
    }

    /**
     * Collects only entries not yet pushed from the shared AppManager progress and marks them
     * pushed while building. They follow the entries of the push saved under "pushProgress" that
     * no reply has cleared yet, so a push that failed is sent again with the next one.
     */
    public static JSONUtils progressPushToJson() {
        JSONArray jsonArray = unsent("lessonProgress");
        JSONArray checkpointArray = unsent("quizProgress");
        JSONUtils jsonObject = new JSONUtils();
        // Stamps use local time with milliseconds and a numeric zone offset such as +0000.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");

        Progress progress = AppManager.getInstance().getProgress();
        int i;

        for (i = 0; i < progress.getAllStatistics().size(); i++) {
            LessonProgress lessonProgress = progress.getStatistic(i);
            // Only the lesson entry depends on this flag, while its checkpoints are checked one by
            // one below, so new quizzes of an already pushed lesson still go out.
            if (!lessonProgress.isPushed()) {
                JSONUtils JsonLesson = new JSONUtils();
                JsonLesson.put("lessonID", lessonProgress.getLessonId());
                JsonLesson.put("score", lessonProgress.getScore());
                JsonLesson.put("bestScore", lessonProgress.getBestScore());
                JsonLesson.put("attempt", lessonProgress.getAttempt());
                JsonLesson.put("isStarted", lessonProgress.getIsStarted());
                // The push entry has no isCompleted field, unlike the form that
                // progressParseToJson writes.
                JsonLesson.put("activeQuizID", lessonProgress.getCheckpointId());
                // Each entry takes the time it is built, not the time the result was earned.
                JsonLesson.put("progressDate", simpleDateFormat.format(new Date()));
                jsonArray.put(JsonLesson);
                // The flag flips while the request is built, before any reply, so a second call
                // with no new progress adds nothing beyond the saved lists.
                progress.getStatistic(i).setPushed(true);
            }
            for (int j = 0; j < progress.getStatistic(i).getAllCheckpoints().size(); j++) {
                Checkpoint checkpoint = progress.getStatistic(i).getCheckpoint(j);
                if (!checkpoint.isPushed()){
                    JSONUtils checkpointObj = new JSONUtils();
                    checkpointObj.put("quizID", checkpoint.getQuizId());
                    checkpointObj.put("score", checkpoint.getScore());
                    checkpointObj.put("attempt", checkpoint.getAttempt());
                    checkpointObj.put("time", checkpoint.getTime());
                    checkpointObj.put("progressDate", simpleDateFormat.format(new Date()));

                    checkpointArray.put(checkpointObj);
                    progress.getStatistic(i).getCheckpoint(j).setPushed(true);
                }
            }
        }

        // Exchanges follow the same pattern with their own saved list and are stamped under
        // "exchangeDate".
        JSONArray exchangeArr = unsent("pointExchanges");
        for (i = 0; i < progress.getAllExchanges().size(); i++) {
            if (!progress.getExchange(i).isPushed()) {
                JSONUtils JsonExchange = new JSONUtils();
                JsonExchange.put("quizID", progress.getExchange(i).getQuizId());
                JsonExchange.put("action", progress.getExchange(i).getAction());
                JsonExchange.put("points", progress.getExchange(i).getPoint());
                JsonExchange.put("exchangeDate", simpleDateFormat.format(new Date()));
                exchangeArr.put(JsonExchange);
                progress.getExchange(i).setPushed(true);
            }
        }

        // Arrays are stored as arrays here, not as text as in progressParseToJson, under the same
        // keys that unsent reads back.
        jsonObject.put("lessonProgress", jsonArray);
        jsonObject.put("quizProgress", checkpointArray);
        jsonObject.put("pointExchanges", exchangeArr);

        return jsonObject;
    }

    /**
     * One list of the push saved under "pushProgress", empty when none is saved.
     */
    private static JSONArray unsent(String name) {
        try {
            return new JSONObject(SaveUtils.getString("pushProgress")).getJSONArray(name);
        } catch (JSONException e) {
            // A saved text that fails to parse or lacks this list also gives an empty array, so
            // the push goes on with new entries only.
            return new JSONArray();
        }
    }
 }
