/*
 * Base for error handlers. It holds an activity and a response listener, and reads string
 * resources through that activity.
 */
package com.zenradex.digitalmarketing.errors;

import android.app.Activity;

import com.zenradex.digitalmarketing.activities.BaseActivity;

import org.json.JSONObject;

public abstract class ErrorContext implements Error {
    /**
     * Captured when the handler is constructed, so it is the activity current at creation, not the
     * one current when resolveError runs.
     */
    protected Activity activity = BaseActivity.getCurrentActivity();
    protected OnErrorListener onErrorListener;

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    protected String getText(int resourceId){
        return activity.getResources().getString(resourceId);
    }

    public interface OnErrorListener {
        void onResponse(JSONObject response);
    }
}
