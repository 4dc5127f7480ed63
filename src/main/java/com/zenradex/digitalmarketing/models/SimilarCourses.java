package com.zenradex.digitalmarketing.models;

/**
 * Another course of the maker, opened in the store by its package name.
 */
public class SimilarCourses {

    /**
     * All fields stay null, and size 0, until their setters run; nothing here checks what they
     * hold.
     */
    private String storeID;
    private int size;
    private String iconUrl;

    public String getStoreID() {
        return storeID;
    }

    public void setStoreID(String storeID) {
        this.storeID = storeID;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
