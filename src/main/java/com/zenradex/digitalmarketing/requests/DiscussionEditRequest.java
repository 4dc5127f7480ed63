/*
 * Sends an edit for an existing discussion post. The execute overloads set the post ID and text
 * fields, and the no-argument execute sends them.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.utils.JSONUtils;

public class DiscussionEditRequest extends RequestContext
{
	protected RequestManager manager;

	protected int POST_ID;
	protected String TEXT;

	public DiscussionEditRequest()
	{
		POST_ID = 0;
		TEXT = "";
	}

	public void execute()
	{
		requestManager.sendRequest(RequestType.EDIT_DISCUSSION, prepareDiscussionData());
	}

	public void execute(int postId)
	{
		setPOST_ID(postId);
		this.execute();
	}

	/**
	 * The first argument is stored as the post ID, and values set by earlier calls stay for later
	 * ones.
	 */
	public void execute(int parentId, String text)
	{
		setTEXT(text);
		this.execute(parentId);
	}

	private JSONUtils prepareDiscussionData()
	{
		JSONUtils dataDiscussion = new JSONUtils();
		// A post ID of 0 is sent as 0, not replaced with null.
		dataDiscussion.put("postID", POST_ID);
		dataDiscussion.put("text", TEXT);
		return dataDiscussion;
	}

	public void setPOST_ID(int post_id)
	{
		POST_ID = post_id;
	}


	public void setTEXT(String TEXT)
	{
		this.TEXT = TEXT;
	}

	public RequestManager getManager()
	{
		manager = requestManager;
		return manager;
	}

}
