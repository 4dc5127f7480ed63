/*
 * Asks the server for launch actions, parses the reply into a list of LaunchPopup and hands the
 * list to the listener. A null listener is accepted, and the parsed list is then discarded.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.models.LaunchPopup;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.parser.LaunchPopupParser;
import com.zenradex.digitalmarketing.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class LaunchActionRequest extends RequestContext {

    private RequestListener<ArrayList<LaunchPopup>> onLaunchListener;

    public LaunchActionRequest(RequestListener<ArrayList<LaunchPopup>> onLaunchListener) {
        this.onLaunchListener = onLaunchListener;
    }

    @Override
    public void execute() {
        // A new, empty payload is built on each execute call, so the request sends no fields and
        // repeated calls share no data.
        JSONUtils data = new JSONUtils();

        requestManager.sendRequest(RequestType.LAUNCH_ACTIONS, data);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {
                LaunchPopupParser launchParser = new LaunchPopupParser();
                ArrayList<LaunchPopup> launchPopupsList = launchParser.parse(jsonResult);
                if (onLaunchListener != null) {
                    onLaunchListener.onCompleted(launchPopupsList);
                }
            }
        });
    }

}
