/*
 * Requests the similar-courses list without a request body. It parses the reply into a list and
 * passes it to the listener given at construction.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.models.SimilarCourses;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.parser.SimilarCourseParser;

import java.util.List;

import org.json.JSONObject;

public class SimilarCourseRequest extends RequestContext {
    private RequestListener<List<SimilarCourses>> onSimilarListener;

    public SimilarCourseRequest(RequestListener<List<SimilarCourses>> onSimilarListener) {
        this.onSimilarListener = onSimilarListener;
    }

    @Override
    public void execute() {

        requestManager.sendRequest(RequestType.SIMILAR_COURSES);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {
                SimilarCourseParser similarCourseParser = new SimilarCourseParser();
                List<SimilarCourses> courseList = similarCourseParser.parse(jsonResult);

                // The listener is called without a null check, so the constructor must receive a
                // listener.
                onSimilarListener.onCompleted(courseList);
            }
        });

    }

}
