/*
 * Asks the server to remove a discussion post by ID. execute(int) stores the ID, and the
 * no-argument execute sends whatever ID is held, 0 by default.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.utils.JSONUtils;

public class DiscussionRemoveRequest extends RequestContext
{
	protected RequestManager manager;
	private int POST_ID;

	public DiscussionRemoveRequest()
	{
		POST_ID = 0;
	}

	public void execute()
	{
		requestManager.sendRequest(RequestType.REMOVE_DISCUSSION, prepareDiscussionData());
	}

	public void execute(int postId)
	{
		setPOST_ID(postId);
		this.execute();
	}

	private JSONUtils prepareDiscussionData()
	{
		JSONUtils dataDiscussion = new JSONUtils();
		dataDiscussion.put("postID", POST_ID);
		return dataDiscussion;
	}

	public void setPOST_ID(int POST_ID)
	{
		this.POST_ID = POST_ID;
	}

	/**
	 * Copies the inherited requestManager into the manager field and returns it; this class sets
	 * no response listener.
	 */
	public RequestManager getManager()
	{
		manager = requestManager;
		return manager;
	}

}
