/*
 * Builds a User with id, email, name and avatar flag from the nested "user" member of a reply.
 */
package com.zenradex.digitalmarketing.parser;

import com.zenradex.digitalmarketing.models.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser implements IParser<User> {
    @Override
    public User parse(JSONObject jsonObject) {
        User user = null;
        try {
            user = new User();
            JSONObject userJson = new JSONObject(jsonObject.getString("user"));
            user.setUserID(userJson.getInt("id"));
            user.setEmail(userJson.getString("email"));
            user.setName(userJson.getString("name"));
            user.setAvatar(userJson.getBoolean("hasAvatar"));
        } catch (JSONException e) {
            e.printStackTrace();
            // Any failure discards the partly filled user, so callers get null rather than a user
            // with missing fields.
            user = null;
        }
        return user;
    }
}
