/*
 * Keeps one lazily created Volley queue and image loader for the whole process, built over the
 * application context. Each request is tagged as it is queued, so a caller can later cancel a
 * group of requests by their tag; adds without a tag fall back to TAG. The image loader looks up
 * decoded bitmaps by URL in an in-memory cache before going to the queue.
 */
package com.zenradex.digitalmarketing.network;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.zenradex.digitalmarketing.SoloApp;

/**
 * The app's single Volley request queue and image loader. Requests sent without a tag carry TAG,
 * so cancelPendingRequests() cancels all of those.
 */
public class RequestVolley {

    public static final String TAG = RequestVolley.class.getSimpleName();

    private static RequestVolley instance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private RequestVolley() {
        requestQueue = Volley.newRequestQueue(SoloApp.getContext());
        // The cache holds at most 20 bitmaps whatever their sizes; a 21st put evicts the least
        // recently used one.
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // Counts entries, not bytes.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two threads asking for the first time cannot build two queues.
     */
    public static synchronized RequestVolley getInstance() {
        if (instance == null)
            instance = new RequestVolley();
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // Replaces any tag the request already had.
        request.setTag(tag);
        requestQueue.add(request);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        addToRequestQueue(request, TAG);
    }

    public void cancelPendingRequests(Object tag) {
        // Volley cancels every queued or in-flight request whose tag equals this one, and a
        // cancelled request delivers no response.
        requestQueue.cancelAll(tag);
    }

    public void cancelPendingRequests() {
        cancelPendingRequests(TAG);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
