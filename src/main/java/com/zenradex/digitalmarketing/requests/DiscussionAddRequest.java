/*
 * Posts a new discussion entry for a lesson. Lesson ID, parent ID and text are kept in fields, and
 * each execute overload sets some of them. The no-argument execute then sends whatever the fields
 * hold, and no response listener is registered.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.utils.JSONUtils;

public class DiscussionAddRequest extends RequestContext
{
	protected RequestManager manager;
	private int ID;
	private int PARENT_ID;
	private String TEXT;


	public DiscussionAddRequest(int lessonID)
	{
		ID = lessonID;
		PARENT_ID = 0;
		TEXT = "";

	}

	public void execute()
	{
		requestManager.sendRequest(RequestType.ADD_DISCUSSION, prepareDiscussionData());
	}

	/**
	 * Fields persist between calls, so after execute(5, "hi") a plain execute() sends parent 5 and
	 * hi again.
	 */
	public void execute(int parentId)
	{
		setPARENT_ID(parentId);
		this.execute();
	}

	public void execute(int parentId, String text)
	{
		setTEXT(text);
		this.execute(parentId);
	}

	private JSONUtils prepareDiscussionData()
	{
		JSONUtils dataDiscussion = new JSONUtils();
		dataDiscussion.put("lessonID", ID);
		// A parent ID of 0, the default, is sent as null rather than as 0.
		if (PARENT_ID == 0) {
			dataDiscussion.put("parentID", null);
		} else {
			dataDiscussion.put("parentID", PARENT_ID);
		}
		dataDiscussion.put("text", TEXT);

		return dataDiscussion;
	}

	public void setID(int ID)
	{
		this.ID = ID;
	}

	public void setPARENT_ID(int PARENT_ID)
	{
		this.PARENT_ID = PARENT_ID;
	}

	public void setTEXT(String TEXT)
	{
		this.TEXT = TEXT;
	}

	/**
	 * Copies the inherited requestManager into the manager field and returns it.
	 */
	public RequestManager getManager()
	{
		this.manager = requestManager;
		return this.manager;
	}
}
