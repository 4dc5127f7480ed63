/*
 * Builds authenticated Volley requests for the API and routes their results. Each request gets the
 * api_url resource plus the request type as its URL and an XAuth-computed Authorization value over
 * that type and the body, then joins the shared RequestVolley queue. A JSON reply is first checked
 * by ErrorParser: a service error goes to an ErrorContext from ErrorFactory, and anything else
 * goes to onRequestListener. A network failure on the splash screen starts the app offline when a
 * course is cached. Otherwise it hides the loading views and maps the failure to a TimeOutError or
 * an InternetError.
 */
package com.zenradex.digitalmarketing.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.SoloApp;
import com.zenradex.digitalmarketing.activities.BaseActivity;
import com.zenradex.digitalmarketing.activities.MainActivity;
import com.zenradex.digitalmarketing.activities.ModulePageActivity;
import com.zenradex.digitalmarketing.authentication.XAuth;
import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.errors.ErrorContext;
import com.zenradex.digitalmarketing.errors.ErrorFactory;
import com.zenradex.digitalmarketing.errors.InternetError;
import com.zenradex.digitalmarketing.errors.TimeOutError;
import com.zenradex.digitalmarketing.models.User;
import com.zenradex.digitalmarketing.parser.ErrorParser;
import com.zenradex.digitalmarketing.utils.PopupLoadingUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import org.json.JSONObject;

public class RequestManager {
    /**
     * Shared queue holder; every request built here is added to it.
     */
    private RequestVolley requestVolley = RequestVolley.getInstance();

    /**
     * Read when each response arrives, not when the request is sent, so it can be set after
     * sendRequest as long as it is set before delivery.
     */
    private OnRequestListener onRequestListener;
    private OnRequestBinaryListener onBinaryRequestListener;

    public void sendRequest(RequestType requestType, JSONObject jsonBody, int maximumLoadingTime) {
        JsonRequest request = getRequest(requestType, jsonBody);
        // Set before queueing; JsonRequest.setRetryPolicy decides what policy is actually applied.
        request.setRetryPolicy(new DefaultRetryPolicy(maximumLoadingTime, 1, 1f));
        requestVolley.addToRequestQueue(request);
    }

    public void sendRequest(RequestType requestType, JSONObject jsonBody) {
        JsonRequest request = getRequest(requestType, jsonBody);
        requestVolley.addToRequestQueue(request);
    }

    public void sendRequest(RequestType requestType) {
        // An empty JSONObject serialises as "{}", the same body the binary variant sends.
        JsonRequest request = getRequest(requestType, new JSONObject());
        requestVolley.addToRequestQueue(request);
    }

    public void sendBinaryRequest(RequestType requestType) {
        BinaryRequest request = getBinaryRequest(requestType, "{}");
        requestVolley.addToRequestQueue(request);
    }

    private void sendRequest(RequestType requestType, JSONObject jsonBody, String tag) {
        JsonRequest request = getRequest(requestType, jsonBody);
        requestVolley.addToRequestQueue(request, tag);
    }

    public void sendRequest(RequestType uploadAvatar, byte[] imageResource) {
        JsonRequest request = getRequest(uploadAvatar, imageResource);
        requestVolley.addToRequestQueue(request);
    }

    public JsonRequest getRequest(RequestType requestType, JSONObject jsonBody) {
        return getRequest(requestType, jsonBody.toString());
    }

    public JsonRequest getRequest(RequestType requestType, final byte[] imageBytes) {
        // The URL is the api_url resource with the request type appended, and the XAuth value is
        // computed over the type and the raw bytes, so it covers exactly what getBody sends.
        String BASE_URL = SoloApp.getContext().getResources().getString(R.string.api_url);
        String type = requestType.getType();
        String URL_FULL = BASE_URL + type;
        XAuth xAuth = new XAuth();
        String header = xAuth.prepareRequest(type, imageBytes);

        // A null string body is passed up because getBody is overridden to send the bytes directly
        // with an octet-stream content type.
        return new JsonRequest(URL_FULL, header, null, OnRequestSuccess(), OnRequestError()) {
            @Override
            public byte[] getBody() {
                return imageBytes;
            }

            @Override
            public String getBodyContentType() {
                return "application/octet-stream";
            }
        };
    }

    public JsonRequest getRequest(RequestType requestType, String jsonBody) {

        String BASE_URL = SoloApp.getContext().getResources().getString(R.string.api_url);

        String type = requestType.getType();
        String URL_FULL = BASE_URL + type;
        XAuth xAuth = new XAuth();
        // The header is computed from the same string that becomes the body, so the two must stay
        // identical.
        String header = xAuth.prepareRequest(type, jsonBody);
        JsonRequest request = new JsonRequest(URL_FULL, header, jsonBody, OnRequestSuccess(), OnRequestError());

        return request;
    }

    public BinaryRequest getBinaryRequest(RequestType requestType, String jsonBody) {

        String BASE_URL = SoloApp.getContext().getResources().getString(R.string.api_url);

        String type = requestType.getType();
        String URL_FULL = BASE_URL + type;
        XAuth xAuth = new XAuth();
        String header = xAuth.prepareRequest(type, jsonBody);
        // Binary replies skip ErrorParser and go straight to the binary listener when one is set;
        // failures share the JSON error path.
        BinaryRequest request = new BinaryRequest(URL_FULL, header, jsonBody, new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] bytes) {
                if(onBinaryRequestListener != null) {
                    onBinaryRequestListener.onResponse(bytes);
                }
            }
        }, OnRequestError());

        return request;
    }

    private Response.Listener<JSONObject> OnRequestSuccess() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A successful HTTP reply can still describe a service error; a non-null result
                // from ErrorParser sends it down the error branch instead of to the listener.
                ErrorParser errorParser = new ErrorParser();
                com.zenradex.digitalmarketing.models.Error error = errorParser.parse(jsonObject);
                if (error != null) {
                    ErrorFactory errorFactory = new ErrorFactory();
                    ErrorContext serviceError = errorFactory.getError(error);
                    // The error context handles the error itself. Any result it later reports
                    // through its listener is passed to onRequestListener as a normal response.
                    serviceError.resolveError();
                    serviceError.setOnErrorListener(new ErrorContext.OnErrorListener() {
                        @Override
                        public void onResponse(JSONObject result) {
                            onRequestListener.onResponse(result);
                        }
                    });
                    // The popup loader is hidden here only in the error branch; the plain success
                    // branch leaves that to the listener.
                    PopupLoadingUtils.hideLoading(BaseActivity.getCurrentActivity());
                } else {
                    if (onRequestListener != null) {
                        onRequestListener.onResponse(jsonObject);
                    }
                }
            }
        };
    }

    private Response.ErrorListener OnRequestError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError volleyError) {

                // Branches on the activity in front when the failure arrives, not on the one that
                // sent the request.
                final Activity activity = BaseActivity.getCurrentActivity();
                if (activity instanceof MainActivity) {
                    // On the splash screen a cached course lets the app start offline
                    if (SaveUtils.getSavedCourse() != null) {
                        startWithoutInternet(activity);
                    } else {

                        hideSplashScreenViews(activity);
                        resolveVolleyError(volleyError);
                    }
                } else {
                    // Both the inline and the popup loading indicators are cleared before the
                    // error is shown.
                    hideInnerLoading(activity);
                    PopupLoadingUtils.hideLoading(activity);
                    resolveVolleyError(volleyError);
                }
            }

        };
    }

    private void hideInnerLoading(Activity activity) {
        RelativeLayout lInnerLoadingLayout = (RelativeLayout) activity.findViewById(R.id.inner_loading_layout);
        if (lInnerLoadingLayout != null) {
            lInnerLoadingLayout.findViewById(R.id.loading_popup_image_view).setVisibility(View.GONE);
            lInnerLoadingLayout.findViewById(R.id.inner_loading_text).setVisibility(View.GONE);
        }
    }

    private void resolveVolleyError(final VolleyError volleyError) {
        ErrorContext serviceError = null;
        Activity activity = BaseActivity.getCurrentActivity();
        // Only failures without an HTTP response are mapped. A timeout becomes TimeOutError only
        // on MainActivity, and any other such failure becomes InternetError. With an HTTP
        // response, or a timeout elsewhere, serviceError stays null, and the call below throws a
        // NullPointerException that is caught and logged, so nothing is shown.
        if (volleyError.networkResponse == null) {
            if (volleyError.getClass().equals(TimeoutError.class)) {
                if (activity instanceof MainActivity) {
                    serviceError = new TimeOutError();
                }
            } else {
                serviceError = new InternetError();
            }
        }
        try {
            serviceError.resolveError();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only on the splash path when no course is cached; it expects both the logo and
     * splash_loading_Text views in the current layout.
     */
    private void hideSplashScreenViews(Activity activity) {
        RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(R.id.logo);
        relativeLayout.setVisibility(View.GONE);
        TextView loadingTxt = (TextView) activity.findViewById(R.id.splash_loading_Text);
        loadingTxt.setVisibility(View.GONE);
    }

    /**
     * Cancels queued requests carrying this tag; only the private sendRequest overload attaches a
     * tag.
     */
    public void cancelPendingRequests(Object tag) {
        requestVolley.cancelPendingRequests(tag);
    }

    public void cancelPendingRequests() {
        requestVolley.cancelPendingRequests();
    }

    public void setOnRequestListener(OnRequestListener onRequestListener) {
        this.onRequestListener = onRequestListener;
    }

    public void setOnBinaryRequestListener(OnRequestBinaryListener onRequestListener) {
        this.onBinaryRequestListener = onRequestListener;
    }

    private void startWithoutInternet(final Activity activity) {

        // Restores the saved course and progress into AppManager, plus the user and logged-in flag
        // when a user was saved, so ModulePageActivity can run without a server reply.
        AppManager appManager = AppManager.getInstance();
        appManager.setCourse(SaveUtils.getSavedCourse());
        appManager.setProgress(SaveUtils.getSavedProgress());
        User savedUser = SaveUtils.getSavedUser();
        if (savedUser != null) {
            appManager.setIsLoggedIn(true);
            appManager.setCurrentUser(savedUser);
        }

        final Intent intent = new Intent(activity, ModulePageActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a ModulePageActivity already on the back stack
        // instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Waits minimum_loading_time milliseconds after the failure before switching screens, then
        // finishes the splash activity so Back does not return to it.
        int timeLeft = activity.getResources().getInteger(R.integer.minimum_loading_time);
        new Handler().postDelayed(new Runnable() {
            public void run() {

                activity.startActivity(intent);
                activity.finish();
            }
        }, timeLeft);
    }

    public ImageLoader getImageLoader() {
        return requestVolley.getImageLoader();
    }

    /**
     * Receives the raw response bytes of requests built by getBinaryRequest.
     */
    public interface OnRequestBinaryListener {
        void onResponse(byte[] jsonObject);
    }

    public interface OnRequestListener {
        void onResponse(JSONObject jsonObject);
    }
}
