package com.zenradex.digitalmarketing.requests;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenradex.digitalmarketing.network.RequestVolley;

/**
 * Fetches an image (module icons, avatars, achievement icons) through the app's queue and hands the
 * bitmap to the listener, or null when it could not be had.
 */
public class ImageRequest extends RequestContext {

    private final String url;
    private final RequestListener<Bitmap> listener;

    public ImageRequest(String url, RequestListener<Bitmap> listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void execute() {
        // Max width and height 0 keep the image at full size. ARGB_8888 takes four bytes per
        // pixel, e.g. 4 MB for 1000 × 1000. The request carries the default TAG.
        RequestVolley.getInstance().addToRequestQueue(new com.android.volley.toolbox.ImageRequest(url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        listener.onCompleted(bitmap);
                    }
                }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failure arrives as null. A request cancelled with
                        // cancelPendingRequests() calls neither listener, so this listener may
                        // never hear back.
                        listener.onCompleted(null);
                    }
                }));
    }
}
