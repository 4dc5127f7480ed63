/*
 * Authenticates the device by sending its unique ID, model, firmware and app version. On the
 * response, it saves the raw JSON as the user and the parsed session ID as the session. It then
 * reports to whichever callbacks are set. The first constructor sets only the error listener and
 * the second only the completion listener.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.errors.ErrorContext;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.parser.SessionParser;
import com.zenradex.digitalmarketing.utils.DeviceInfo;
import com.zenradex.digitalmarketing.utils.JSONUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import org.json.JSONObject;

public class AuthenticateRequest extends RequestContext {

    private RequestListener<String> onAuthenticateListener;

    public AuthenticateRequest(ErrorContext.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public AuthenticateRequest(RequestListener<String> onAuthenticateListener) {
        this.onAuthenticateListener = onAuthenticateListener;
    }

    /**
     * Device details come from the AppManager singleton, so its device info must be available
     * before execute runs.
     */
    private JSONUtils getAuthenticateData() {
        DeviceInfo deviceInfo = AppManager.getInstance().getDevInf();

        final JSONUtils dataAut = new JSONUtils();
        dataAut.put("uniqueID", deviceInfo.getUniqueID());
        dataAut.put("model", deviceInfo.getModel());
        dataAut.put("firmware", deviceInfo.getFirmware());
        dataAut.put("appVersion", deviceInfo.getAppVersion());
        return dataAut;
    }

    @Override
    public void execute() {
        JSONUtils dataAut = getAuthenticateData();

        requestManager.sendRequest(RequestType.AUTHENTICATE_DEVICE, dataAut);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {
                SessionParser sessionParser;
                SaveUtils.saveString("user", jsonResult.toString());
                sessionParser = new SessionParser();
                String sessionId = sessionParser.parse(jsonResult);
                SaveUtils.saveString("sessionId", sessionId);
                if (onAuthenticateListener != null) {
                    onAuthenticateListener.onCompleted(sessionId);
                }
                // The error listener receives the whole raw response rather than the session ID;
                // when both listeners are set, it runs second.
                if (onErrorListener != null) {
                    onErrorListener.onResponse(jsonResult);
                }
            }
        });
    }
}
