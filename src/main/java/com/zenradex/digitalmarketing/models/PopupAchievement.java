/*
 * A plain holder filled through setters. Unlike Achievements, it has bonusPoints instead of points
 * and no unlocked flag.
 */
package com.zenradex.digitalmarketing.models;

/**
 * An achievement that a PushProgress reply has just unlocked, shown as a popup.
 */
public class PopupAchievement {

    private int id;
    private String title;
    private String description;
    private int bonusPoints;
    /**
     * icon and color are the strings as received; nothing here parses or loads them.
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

    public int getBonusPoints() {
        return bonusPoints;
    }

    public void setBonusPoints(int bonusPoints) {
        this.bonusPoints = bonusPoints;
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
