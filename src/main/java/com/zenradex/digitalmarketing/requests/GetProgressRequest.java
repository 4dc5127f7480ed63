/*
 * Fetches the user's progress, parses the reply into a Progress and passes it to the listener
 * given at construction. Before the callback runs, the raw reply JSON is saved under the
 * "statisticJson" key, so the stored copy is updated even if the listener fails. The listener is
 * called without a null check, so it must be non-null.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.models.Progress;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.parser.ProgressParser;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import org.json.JSONObject;

public class GetProgressRequest extends RequestContext {
    private RequestListener<Progress> onProgressRequest;

    public GetProgressRequest(RequestListener<Progress> onProgressRequest) {
        this.onProgressRequest = onProgressRequest;
    }

    @Override
    public void execute() {
        requestManager.sendRequest(RequestType.GET_PROGRESS);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {
                ProgressParser progressParser = new ProgressParser();
                Progress progress = progressParser.parse(jsonResult);
                SaveUtils.saveString("statisticJson", jsonResult.toString());
                onProgressRequest.onCompleted(progress);
            }
        });
    }

}
