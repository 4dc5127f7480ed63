/*
 * Builds leaderboard rows from the "leaderboard" array of a reply, each with a user id, name,
 * rank, avatar flag and score.
 */
package com.zenradex.digitalmarketing.parser;

import com.zenradex.digitalmarketing.models.Leaderboard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardParser implements IParser<ArrayList<Leaderboard>> {
    @Override
    public ArrayList<Leaderboard> parse(JSONObject jsonObject) {
        // The method returns an empty list, never null, when the array is missing.
        ArrayList<Leaderboard> leaderboardList = new ArrayList<>();
        try {
            Leaderboard leaderboard;
            JSONObject jsonLeaderboard;
            JSONArray leaderboardArray = new JSONArray(jsonObject.getString("leaderboard"));

            for (int i = 0; i < leaderboardArray.length(); i++) {
                leaderboard = new Leaderboard();
                // The element is copied through its text, and an element that is not an object
                // throws and ends the loop.
                jsonLeaderboard = new JSONObject(leaderboardArray.getJSONObject(i).toString());
                leaderboard.setId(jsonLeaderboard.getInt("userID"));
                leaderboard.setName(jsonLeaderboard.getString("name"));
                leaderboard.setRank(jsonLeaderboard.getInt("rank"));
                leaderboard.setAvatar(jsonLeaderboard.getBoolean("hasAvatar"));
                leaderboard.setScore(jsonLeaderboard.getInt("score"));
                leaderboardList.add(leaderboard);
            }
            return leaderboardList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Rows parsed before a failure stay in the list, while the failing row and those after it
        // are dropped.
        return leaderboardList;
    }
}
