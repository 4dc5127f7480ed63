/*
 * Turns an achievements popup JSON reply into a PopupAchievementObject holding three integer
 * arrays (lessons, quizzes, exchanges), a points total, a user-affected flag and a list of
 * achievement entries. Fields are read in a fixed order, and the first JSONException stops parsing
 * and is logged. The partly filled object is still returned, so the result is never null.
 */
package com.zenradex.digitalmarketing.parser;

import com.zenradex.digitalmarketing.models.PopupAchievement;
import com.zenradex.digitalmarketing.models.PopupAchievementObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementsPopupParser implements IParser<PopupAchievementObject> {
    @Override
    public PopupAchievementObject parse(JSONObject jsonObject) {
        PopupAchievementObject popupAchievementObject = new PopupAchievementObject();
        try {
            // Each array is read as a string and re-parsed. For example, "lessons": [5, 10] gives
            // int[]{5, 10}, an empty array gives a zero-length int[], and a non-integer element
            // throws.
            JSONArray lPointsData = new JSONArray(jsonObject.getString("lessons"));
            int[] tempPoint = new int[lPointsData.length()];
            for (int i = 0; i < lPointsData.length(); i++) {
                tempPoint[i] = lPointsData.getInt(i);
            }
            popupAchievementObject.setLessons(tempPoint);
            JSONArray lQuizData = new JSONArray(jsonObject.getString("quizzes"));
            int[] lQuizPoint = new int[lQuizData.length()];
            for (int i = 0; i < lQuizData.length(); i++) {
                lQuizPoint[i] = lQuizData.getInt(i);
            }
            popupAchievementObject.setQuizzes(lQuizPoint);
            JSONArray dExchangeData = new JSONArray(jsonObject.getString("exchanges"));
            int[] lExchangePoints = new int[dExchangeData.length()];
            for (int i = 0; i < dExchangeData.length(); i++) {
                lExchangePoints[i] = dExchangeData.getInt(i);
            }
            popupAchievementObject.setExchanges(lExchangePoints);
            // A missing or non-numeric "points" or "isUserAffected" stops parsing here, leaving
            // achievements unset while the three arrays are kept.
            popupAchievementObject.setPoints(jsonObject.getInt("points"));
            popupAchievementObject.setUserAffected(jsonObject.getBoolean("isUserAffected"));
            JSONArray dataArrayAchievements = new JSONArray(jsonObject.getString("achievements"));
            List<PopupAchievement> popupAchievementsList = new ArrayList<>();
            for (int i = 0; i < dataArrayAchievements.length(); i++) {
                // Each array element is re-parsed from its string form into a separate JSONObject
                // before its fields are read.
                JSONObject popupAchievementsData = new JSONObject(dataArrayAchievements.getString(i));
                PopupAchievement popupAchievements = new PopupAchievement();
                popupAchievements.setId(popupAchievementsData.getInt("id"));
                popupAchievements.setTitle(popupAchievementsData.getString("title"));
                popupAchievements.setDescription(popupAchievementsData.getString("description"));
                // The entry's own "points" is stored as bonus points, separate from the top-level
                // points total.
                popupAchievements.setBonusPoints(popupAchievementsData.getInt("points"));
                popupAchievements.setIcon(popupAchievementsData.getString("icon"));
                popupAchievements.setColor(popupAchievementsData.getString("color"));
                popupAchievementsList.add(popupAchievements);
            }
            // Set only after every entry parses, so a failure inside the loop leaves achievements
            // unset instead of partly filled.
            popupAchievementObject.setAchievements(popupAchievementsList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return popupAchievementObject;
    }
}
