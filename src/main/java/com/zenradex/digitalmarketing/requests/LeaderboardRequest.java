/*
 * Loads a leaderboard and returns it to the listener as a parsed list of Leaderboard entries. The
 * chosen Type decides the one "global" flag sent to the server: COURSE_POINTS sends false and
 * TOTAL_POINTS sends true. The listener is called without a null check, so callers must supply
 * one.
 */
package com.zenradex.digitalmarketing.requests;

import com.zenradex.digitalmarketing.enums.RequestType;
import com.zenradex.digitalmarketing.models.Leaderboard;
import com.zenradex.digitalmarketing.network.RequestManager;
import com.zenradex.digitalmarketing.parser.LeaderboardParser;
import com.zenradex.digitalmarketing.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class LeaderboardRequest extends RequestContext {
    private Type type;
    private RequestListener<ArrayList<Leaderboard>> onLeaderBoardRequest;

    public LeaderboardRequest(Type type, RequestListener<ArrayList<Leaderboard>> onLeaderBoardRequest) {
        this.type = type;
        this.onLeaderBoardRequest = onLeaderBoardRequest;
    }

    @Override
    public void execute() {
        JSONUtils leaderBoardData = prepareLeaderBoardData();

        requestManager.sendRequest(RequestType.LEADERBOARD, leaderBoardData);
        requestManager.setOnRequestListener(new RequestManager.OnRequestListener() {
            @Override
            public void onResponse(JSONObject jsonResult) {
                LeaderboardParser leaderBoardParser = new LeaderboardParser();
                final ArrayList<Leaderboard> leaderBoards = leaderBoardParser.parse(jsonResult);
                onLeaderBoardRequest.onCompleted(leaderBoards);
            }
        });
    }

    private JSONUtils prepareLeaderBoardData() {
        JSONUtils data = new JSONUtils();

        // The switch covers both Type values. A constant added later without a case here would
        // send an empty payload with no global flag. A null type makes the switch throw
        // NullPointerException.
        switch (type) {
            case COURSE_POINTS:
                data.put("global", false);
                break;
            case TOTAL_POINTS:
                data.put("global", true);
                break;
        }
        return data;
    }

    public enum Type {
        COURSE_POINTS,
        TOTAL_POINTS
    }
}
