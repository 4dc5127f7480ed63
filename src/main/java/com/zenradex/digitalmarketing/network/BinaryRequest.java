/*
 * Sends a POST with a JSON body and an Authorization header through Volley, and hands the reply
 * body to the listener as raw bytes without decoding it. The constructor fixes the retry policy
 * from a resource integer. Volley builds the request from getHeaders, getBodyContentType and
 * getBody, runs parseNetworkResponse off the main thread, and calls deliverResponse with the
 * bytes.
 */
package com.zenradex.digitalmarketing.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenradex.digitalmarketing.R;
import com.zenradex.digitalmarketing.SoloApp;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A signed POST like JsonRequest whose reply is handed on as raw bytes (the certificate image).
 */
public class BinaryRequest extends Request<byte[]> {

    private final String header;
    private final String requestBody;
    private final Response.Listener<byte[]> listener;

    public BinaryRequest(String url, String header, String requestBody, Response.Listener<byte[]> listener,
                         Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.header = header;
        this.requestBody = requestBody;
        this.listener = listener;
        int millis = SoloApp.getContext().getResources().getInteger(R.integer.maximum_loading_time);
        // The timeout in ms comes from the maximum_loading_time resource, with one retry. With
        // multiplier 1, Volley doubles the timeout for the retry: a 10000 ms first try is retried
        // with 20000 ms.
        setRetryPolicy(new DefaultRetryPolicy(millis, 1, 1f));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        // The value is sent exactly as given; no scheme prefix is added here.
        headers.put("Authorization", header);
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        try {
            // Encoded as UTF-8 to match the charset declared in getBodyContentType.
            return requestBody.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The bytes pass through untouched, and the cache entry built from the reply's headers
        // lets Volley cache the reply as those headers allow.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        listener.onResponse(response);
    }
}
