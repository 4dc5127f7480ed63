/*
 * A Volley JSON request that always POSTs its body and sends a single Authorization header with
 * the value given at construction. It decodes the reply as UTF-8 text into a JSONObject and sets
 * its own retry policy from an app resource. RequestManager builds these requests and, for binary
 * uploads, overrides the body and content type.
 */
package com.zenradex.digitalmarketing.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.SoloApp;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends com.android.volley.toolbox.JsonRequest<JSONObject> {

    /**
     * Sent unchanged as the Authorization value; RequestManager computes it with XAuth before
     * construction.
     */
    private String header;

    public JsonRequest(String url, String header, String requestBody, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener) {
        super(Method.POST, url, requestBody, listener, errorListener);
        this.header = header;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // This is the only header returned, so nothing else is added to the request headers here.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", header);
        return headers;
    }

    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        // The passed policy is not read. The timeout comes from the maximum_loading_time integer
        // resource, with one retry and a backoff multiplier of 1f, which in Volley's
        // DefaultRetryPolicy doubles the timeout for the retry.
        int millis = SoloApp.getContext().getResources().getInteger(R.integer.maximum_loading_time);
        super.setRetryPolicy(new DefaultRetryPolicy(millis, 1, 1f));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            // The bytes are decoded as UTF-8 whatever charset the response headers name. A
            // decoding failure and malformed JSON both become a ParseError, which Volley delivers
            // to the error listener.
            String jsonString = new String(response.data, "UTF-8");
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }
}
