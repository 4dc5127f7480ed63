/*
 * Fetches the course by sending the version saved under courseVers. A response that parses to a
 * course is cached as courseJson, and then the course, or null, is passed to the listener.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.models.Course;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.parser.CourseParser;
import com.zenradex.digitalmarketing.utils.JSONUtils;
import com.zenradex.digitalmarketing.utils.SaveUtils;

import org.json.JSONObject;

public class CourseRequest extends RequestContext {

    private RequestListener<Course> onCourseRequest;

    public CourseRequest(RequestListener<Course> onCourseRequest) {
        this.onCourseRequest = onCourseRequest;
    }

    /**
     * Saving the version here persists it, so later requests built with the one-argument
     * constructor also send it.
     */
    public CourseRequest(RequestListener<Course> onCourseRequest, int courseVersion) {
        this(onCourseRequest);
        setCourseVersion(courseVersion);
    }

    private JSONUtils prepareCourseData() {

        JSONUtils dataCourse = new JSONUtils();

        // The version is read at execute time, so a setCourseVersion call on any instance before
        // execute changes what is sent.
        int courseVersion = SaveUtils.getInt("courseVers");

        dataCourse.put("version", courseVersion);
        return dataCourse;
    }

    public void setCourseVersion(int version) {
        SaveUtils.saveInt("courseVers", version);
    }

    @Override
    public void execute() {

        JSONUtils courseData = prepareCourseData();

        requestManager.sendRequest(RequestType.COURSE, courseData);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {

                logCourseJSONString(jsonResult.toString());

                CourseParser courseParser = new CourseParser();
                Course course = courseParser.parse(jsonResult);
                // Only a response that parses to a course overwrites the cached JSON, but the
                // listener is called either way.
                if (course != null) {
                    SaveUtils.saveString("courseJson", jsonResult.toString());
                }
                if (onCourseRequest != null) {
                    onCourseRequest.onCompleted(course);
                }
            }
        });
    }

    private void logCourseJSONString(String jsonString) {
        int maxLogSize = 1000;
        // Walks the string in 1000-character windows and clamps the last end to the length: 2500
        // characters give windows 0-1000, 1000-2000 and 2000-2500.
        for(int i = 0; i <= jsonString.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i+1) * maxLogSize;
            end = end > jsonString.length() ? jsonString.length() : end;

        }
    }
}
