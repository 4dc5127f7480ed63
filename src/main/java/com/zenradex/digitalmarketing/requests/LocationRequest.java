/*
 * Reports the device's latitude and longitude to the server as a set-device-location request, and
 * the reply is received but not acted on. Only the first constructor stores coordinates. The other
 * two store a listener or the activity, so an instance built with them sends the default
 * coordinates of 0.0 and 0.0.
 */
package com.zenradex.digitalmarketing.requests;

import android.app.Activity;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.errors.ErrorContext;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.utils.JSONUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class LocationRequest extends RequestContext {


    private RequestListener<String> onAuthenticateListener;

    double latitud;
    double longtitude;
    Date date;
    private Activity mActivity;

    public LocationRequest(double latitud, double longtitude, Date date, Activity activity) {
        mActivity = activity;
        this.latitud = latitud;
        this.longtitude = longtitude;
        this.date = date;
    }

    public LocationRequest(ErrorContext.OnErrorListener onErrorListener, Activity activity) {
        // onErrorListener is inherited from RequestContext, and this class does not call it
        // anywhere.
        this.onErrorListener = onErrorListener;
        mActivity = activity;
    }

    public LocationRequest(RequestListener<String> onAuthenticateListener, Activity activity) {
        this.onAuthenticateListener = onAuthenticateListener;
        mActivity = activity;
    }

    private JSONUtils getAuthenticateData() {

        JSONUtils dataAut = new JSONUtils();
        // The date sent is the clock time at the moment execute builds the payload. It is written
        // with milliseconds and a numeric zone offset, so a time in UTC ends in +0000.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");

        dataAut.put("latitude", latitud);
        dataAut.put("longitude", longtitude );
        dataAut.put("date",simpleDateFormat.format(new Date()));
        return dataAut;
    }

    @Override
    public void execute() {



        JSONUtils dataAut = getAuthenticateData();
        requestManager.sendRequest(RequestType.SET_DEVICE_LOCATION, dataAut);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener(){
            @Override
            public void onResponse(JSONObject jsonResult) {




            }
        });
    }
}
