/*
 * Base class for requests: each instance creates its own RequestManager, so cancelRequest cancels
 * only that request's pending work. Subclasses implement execute to send their request and attach
 * their response handling.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.errors.ErrorContext;
import com.zenradex.digitalmarketing.network.RequestManager;

public abstract class RequestContext {
	
	protected AppManager appManager = AppManager.getInstance();
	protected RequestManager requestManager = new RequestManager();
    protected ErrorContext.OnErrorListener onErrorListener;
	
	public abstract void execute();

    public void cancelRequest(){
        requestManager.cancelPendingRequests();
    }

	public interface RequestListener<T> {
		void onCompleted(T result);
	}


}
