// Stand-in for the Facebook SDK 3 Graph API Request (Facebook, a service that is not rebuilt): a
// post or photo upload succeeds while the session is open and fails otherwise; nothing is sent,
// and a post that goes through is logged (tag "Facebook") with its parameters.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    private Request(Session session, String graphPath, Bundle parameters, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        return new Request(image == null ? null : session, "me/photos", null, callback);
    }

    public static Request newPostRequest(Session session, String graphPath, Bundle parameters, Callback callback) {
        return new Request(session, graphPath, parameters, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    /** Reports the result on the main looper. */
    public void executeAsync() {
        // This stub returns nothing, unlike the SDK's executeAsync, which returns the
        // RequestAsyncTask running the request.
        final FacebookRequestError error = session != null && session.isOpened()
                ? null : new FacebookRequestError("session not open");
        if (error == null)
            Log.i("Facebook", graphPath + " " + parameters.getString("message"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null)
                    callback.onCompleted(new Response(error));
            }
        });
    }
}
