/*
 * Requests one page of discussion entries for a lesson by sending the lesson id, a start index and
 * a page size, which default to 0 and 10. The execute overloads set the index and the count on the
 * instance before sending. A count set this way therefore stays in effect for later calls that
 * pass only an index. No response listener is attached here, and callers reach the RequestManager
 * through getManager.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.utils.JSONUtils;

public class ForumRequest extends RequestContext {
    private int ID;
    private int INDEX;
    private int COUNT;
    protected RequestManager manager;

    public ForumRequest(int ID) {
        this.ID = ID;
        INDEX = 0;
        COUNT = 10;
    }
@Override
    public void execute() {
        requestManager.sendRequest(RequestType.GET_DISCUSSION,prepareForumData());
    }


    public void execute(int Index) {

        setINDEX(Index);
        this.execute();
    }

    public void execute(int Index, int Count) {
        setCOUNT(Count);
        execute(Index);
    }

    private JSONUtils prepareForumData() {
        JSONUtils dataCourse = new JSONUtils();

        dataCourse.put("lessonID", ID);
        dataCourse.put("index", INDEX);
        dataCourse.put("count", COUNT);
        return dataCourse;
    }

    public void setINDEX(int INDEX) {
        this.INDEX = INDEX;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setCOUNT(int COUNT) {
        this.COUNT = COUNT;
    }

    public RequestManager getManager() {
        manager = requestManager;
        return manager;
    }
}
