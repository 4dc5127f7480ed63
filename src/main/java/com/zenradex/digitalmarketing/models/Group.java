package com.zenradex.digitalmarketing.models;

/**
 * A group of modules in the course; the group screen shows its name, colour and size.
 */
public class Group {

    /**
     * Modules of this group carry the same value in Module.getGroupID.
     */
    private int groupID;
    private String name;
    private String color;
    /**
     * Kept as given, not counted from the modules.
     */
    private int size;

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
