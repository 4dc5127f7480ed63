/*
 * Builds a ProfilePage from a reply: name, email, avatar flag, connected services as text, current
 * and total points, and the achievement list. Fields are read in order and the first JSONException
 * stops the rest, so a page may come back partly filled.
 */
package com.zenradex.digitalmarketing.parser;

import com.zenradex.digitalmarketing.models.Achievements;
import com.zenradex.digitalmarketing.models.ProfilePage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileParser implements IParser<ProfilePage> {
    @Override
    public ProfilePage parse(JSONObject jsonObject){
        // The page is created before any read, so the result is non-null even when a field fails.
        ProfilePage profilePage = null;
        try {
            profilePage = new ProfilePage();
            profilePage.setName(jsonObject.getString("name"));
            profilePage.setEmail(jsonObject.getString("email"));
            profilePage.setAvatar(jsonObject.getBoolean("hasAvatar"));

            JSONArray dataArrConnectedServices = new JSONArray(jsonObject.getString("connectedServices"));
            List<String> connectedServices = new ArrayList<>();
            for (int i = 0; i < dataArrConnectedServices.length(); i++) {
                // Each service is kept in its text form, so a number such as 3 becomes "3".
                connectedServices.add(dataArrConnectedServices.get(i).toString());
            }
            profilePage.setConnectedServices(connectedServices);

            profilePage.setPoints(jsonObject.getInt("points"));
            profilePage.setTotalPoints(jsonObject.getInt("totalPoints"));

            JSONArray dataArrAchievements = new JSONArray(jsonObject.getString("achievements"));
            List<Achievements> achievementsList = new ArrayList<>();
            for (int i = 0; i < dataArrAchievements.length(); i++) {
                // Each element is turned to text and parsed again as an object, and an element
                // that is not an object throws.
                JSONObject achievementsData = new JSONObject(dataArrAchievements.get(i).toString());
                Achievements achievements = new Achievements();
                achievements.setId(achievementsData.getInt("id"));
                achievements.setTitle(achievementsData.getString("title"));
                achievements.setPoints(achievementsData.getInt("points"));
                achievements.setDescription(achievementsData.getString("description"));
                achievements.setUnlocked(achievementsData.getBoolean("isUnlocked"));
                achievements.setIcon(achievementsData.getString("icon"));
                achievements.setColor(achievementsData.getString("color"));
                achievementsList.add(achievements);
            }
            // The list is set only after every achievement parses, so one bad achievement leaves
            // the page with none.
            profilePage.setAchievements(achievementsList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return profilePage;
    }
}
