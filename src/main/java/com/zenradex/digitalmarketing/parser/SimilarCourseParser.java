/*
 * Builds the list of similar courses from the "courses" array of a reply, each with a store id, a
 * size and an icon address.
 */
package com.zenradex.digitalmarketing.parser;

import com.zenradex.digitalmarketing.models.SimilarCourses;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SimilarCourseParser implements IParser<List<SimilarCourses>> {
    @Override
    public List<SimilarCourses> parse(JSONObject jsonObject) {
        List<SimilarCourses> similarList = new ArrayList<>();
        try {
            JSONArray dataArr = new JSONArray(jsonObject.getString("courses"));

            for (int i = 0; i < dataArr.length(); i++) {
                SimilarCourses similarCourses = new SimilarCourses();
                // Each element goes through its text and is parsed again, so one that is not an
                // object throws and ends the loop.
                JSONObject similarJsonObject = new JSONObject(dataArr.get(i).toString());
                similarCourses.setStoreID(similarJsonObject.getString("storeID"));
                similarCourses.setSize(similarJsonObject.getInt("size"));
                similarCourses.setIconUrl(similarJsonObject.getString("icon"));
                similarList.add(similarCourses);
            }

            return similarList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Courses read before a failure are kept, and without the array the list is empty.
        return similarList;
    }
}
