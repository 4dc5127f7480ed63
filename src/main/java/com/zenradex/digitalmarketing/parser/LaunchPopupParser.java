/*
 * Builds launch popups from the "popups" array of a reply, each with its text plus a text, a
 * numeric action and a parameter for the yes and no choices.
 */
package com.zenradex.digitalmarketing.parser;

import com.zenradex.digitalmarketing.models.LaunchPopup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchPopupParser implements IParser<ArrayList<LaunchPopup>> {
    @Override
    public ArrayList<LaunchPopup> parse(JSONObject jsonObject) {
        // When "popups" is missing or unreadable, this empty list comes back rather than null.
        ArrayList<LaunchPopup> popupList = new ArrayList<>();
        try {
            LaunchPopup launchPopup;
            JSONArray jsonArray = new JSONArray(jsonObject.getString("popups"));

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject popupData = new JSONObject(jsonArray.getString(i));

                launchPopup = new LaunchPopup();
                launchPopup.setText(popupData.getString("text"));
                launchPopup.setYesText(popupData.getString("yesText"));
                launchPopup.setYesAction(popupData.getInt("yesAction"));
                launchPopup.setYesParam(popupData.getString("yesParam"));
                launchPopup.setNoText(popupData.getString("noText"));
                launchPopup.setNoAction(popupData.getInt("noAction"));
                launchPopup.setNoParam(popupData.getString("noParam"));
                // A popup is added only after all seven fields are read, so one with a missing
                // field ends the loop without being added.
                popupList.add(launchPopup);
            }
            return popupList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Popups parsed before a failure stay in the returned list.
        return popupList;
    }
}
