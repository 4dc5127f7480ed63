/*
 * Reads one forum page: the constructor stores the reply and reads its count, id, index and posts,
 * and parse builds a ConversationItem for each stored post while ignoring its own argument.
 */
package com.zenradex.digitalmarketing.parser;

import com.zenradex.digitalmarketing.models.ConversationItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumParser implements IParser<ArrayList<ConversationItem>> {

    /**
     * These keep -1 when the constructor stops at an earlier field, since the reads run in order
     * and stop at the first JSONException.
     */
    private int forumItemsCount = -1;
    private int forumId = -1;
    private int forumIndex = -1;
    private ArrayList<ConversationItem> forumItemsArray = new ArrayList<>();
    private JSONObject forumJSON;
    private JSONArray posts;

    public  ForumParser(JSONObject jsonObject){
        try {
            forumJSON = jsonObject;
            forumItemsCount = forumJSON.getInt("count");
            // isNull is true for an id that is absent or JSON null, and both give 0.
            if(forumJSON.isNull("id"))
                forumId = 0;
            else
                forumId = forumJSON.getInt("id");
            forumIndex = forumJSON.getInt("index");
            posts = forumJSON.getJSONArray("posts");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<ConversationItem> parse(JSONObject jsonObject) {
        // A posts array that failed to load leaves posts null even when forumJSON is non-empty,
        // so posts is checked as well and an empty list is returned.
        if (forumJSON.length() != 0 && posts != null){
            for (int i = 0; i < posts.length(); i++) {
                try {
                    // An element that is not an object is skipped, and the loop goes on with the
                    // next post.
                    forumItemsArray.add(new ConversationItem(posts.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return forumItemsArray;
    }

    public int getForumItemsCount(){
        return forumItemsCount;
    }

    public int getForumId() {
        return forumId;
    }

    public int getForumIndex() {
        return forumIndex;
    }
}
