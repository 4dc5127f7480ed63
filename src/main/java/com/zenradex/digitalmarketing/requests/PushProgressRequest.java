/*
 * Uploads learning progress and reacts to the reply by showing achievement popups and refreshing
 * the displayed point total. The progress comes from the constructor or, if none was given, from
 * JSON saved under "pushProgress". When neither exists, the listener is called at once with null.
 * After a reply, the achievements are shown, the reply's points update the shared Progress and the
 * on-screen total, and the listener then receives the raw JSON.
 */
package com.zenradex.digitalmarketing.requests;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.widget.TextView;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.activities.BaseActivity;
import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.models.PopupAchievement;
import com.zenradex.digitalmarketing.models.PopupAchievementObject;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.parser.AchievementsPopupParser;
import com.zenradex.digitalmarketing.utils.JSONUtils;
import com.zenradex.digitalmarketing.utils.PopupAchievementsUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushProgressRequest extends RequestContext {
    private RequestListener<JSONObject> progressRequest;
    private Activity mContext;
    private JSONUtils progress;

    public PushProgressRequest(RequestListener<JSONObject> progressRequest) {
        this.progressRequest = progressRequest;
    }

    public PushProgressRequest() {

    }

    public PushProgressRequest(Activity context,JSONUtils progress) {
        this.progress = progress;
        mContext = context;
    }

    /**
     * Returns null when the saved string is empty or is not valid JSON. The parse error is only
     * printed.
     */
    private JSONUtils getSavedProgress() {
        JSONUtils jsonProgress = null;

        String progress = SaveUtils.getString("pushProgress");

        if (progress.length() != 0) {
            try {
                jsonProgress = new JSONUtils(progress);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonProgress;
    }

    @Override
    public void execute() {

        if (progress != null){
            pushProgress(progress);
        } else {
            JSONUtils savedProgress = getSavedProgress();
            if (savedProgress != null) {
                pushProgress(savedProgress);
            } else {
                if (progressRequest != null)
                    progressRequest.onCompleted(null);
            }
        }
    }

    private void pushProgress(JSONUtils progress) {
        requestManager.sendRequest(RequestType.PUSH_PROGRESS, progress);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {
                // The saved copy is removed on any reply, including when explicit progress was
                // pushed, so a queued saved copy is dropped as well.
                SaveUtils.remove("pushProgress");

                //-------------AchievementsPopup-------------------
                AchievementsPopupParser achievementsPopupParser = new AchievementsPopupParser();
                final PopupAchievementObject popupAchievementObject = achievementsPopupParser.parse(jsonResult);
                executePopupAchievements(popupAchievementObject);

                try{
                    // Points are applied only if progress has already been loaded and the reply
                    // reports a positive value. A missing "points" key throws JSONException, which
                    // skips the update but still lets the listener below run.
                    if(AppManager.getInstance().getProgress() != null && jsonResult.getInt("points")>0){
                        AppManager.getInstance().setPointsAfterShorcut(jsonResult.getInt("points"));
                        AppManager.getInstance().getProgress().setPoints(AppManager.getInstance().getPointsAfterShorcut());
                    /* set new points text*/
                        int tp = AppManager.getInstance().getProgress().getPoints();
                        if(jsonResult.getInt("points")>0){
                            String TOTAL_POINTS = AppManager.getContext().getResources().getString(R.string.total_points);
                            // The total_points string is a format pattern filled with the new
                            // total. For example, tp = 120 yields the resource text with 120 put
                            // in.
                            TOTAL_POINTS = String.format(TOTAL_POINTS, tp);
                            Activity currentActivity = BaseActivity.getCurrentActivity();
                            // The points label is looked up on whichever activity is current. On
                            // screens without that view, findViewById returns null and the update
                            // is skipped.
                            TextView textViewPoint = (TextView)currentActivity.findViewById(R.id.textViewPoints);
                            if (textViewPoint != null) {
                                textViewPoint.setText(TOTAL_POINTS);
                            }

                        }

                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }

                if (progressRequest != null) {
                    progressRequest.onCompleted(jsonResult);
                }
            }
        });
    }

    private void executePopupAchievements(final PopupAchievementObject popupAchievementObject){
        List<PopupAchievement> popupAchievementsList = popupAchievementObject.getAchievements();
        // The popups are shown on mContext, which only the Activity constructor sets.
        if(popupAchievementsList!=null && popupAchievementsList.size()>0){
            if(popupAchievementsList.size()==1) {
                PopupAchievementsUtils.create(mContext, popupAchievementsList.get(0));
            }
            else {
                // Show the popups one after another, 2.5 seconds apart
                Point iterator = new Point(0,0);
                final List<PopupAchievement> finalPopupAchievementsList = popupAchievementsList;
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PopupAchievementsUtils.create(mContext, finalPopupAchievementsList.get(iterator.x));
                        iterator.x++;
                        if(iterator.x < finalPopupAchievementsList.size()){
                            // Each run schedules itself again only while entries remain. For
                            // example, three achievements appear at 0, 2.5 and 5 seconds.
                            new Handler().postDelayed(this,2500);
                        }
                    }
                };
                // The first popup is shown straight away on the calling thread. The later ones are
                // posted through a Handler bound to the Looper of the thread that runs them, so
                // that thread needs a Looper.
                myRunnable.run();

            }
        }
    }
}
