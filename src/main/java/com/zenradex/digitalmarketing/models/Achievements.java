/*
 * Holds one achievement through plain getters and setters with no checks. Icon and colour are kept
 * as the strings given, and unlocked separates earned achievements from the rest.
 */
package com.zenradex.digitalmarketing.models;

/**
 * An achievement of the profile: unlocked or not, with its points, icon URL and colour.
 */
public class Achievements {

    private int id;
    private String title;
    private String description;
    private int points;
    /**
     * Defaults to false, so an achievement whose flag was never set counts as locked.
     */
    private boolean unlocked;
    /**
     * The icon URL as a string; this class loads nothing.
     */
    private String icon;
    private String color;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
