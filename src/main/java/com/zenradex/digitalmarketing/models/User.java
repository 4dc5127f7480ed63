/*
 * Holds the signed-in user's id, email, name and whether they have an avatar, as plain fields set
 * and read through accessors.
 */
package com.zenradex.digitalmarketing.models;

/**
 * The signed-in user as the server describes them.
 */
public class User {

    private int userID;
    private String email;
    private String name;
    /**
     * Only a flag saying whether the user has an avatar, not the image itself; hasAvatar() reads
     * it.
     */
    private boolean avatar;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean hasAvatar() {
        return avatar;
    }

    public void setAvatar(boolean avatar) {
        this.avatar = avatar;
    }
}
