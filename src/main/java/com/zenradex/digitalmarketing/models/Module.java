package com.zenradex.digitalmarketing.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A module of the course: its lessons, the points a hint or an unlock costs, where the module map
 * places it (alignment 0 pair, 1 centre, 2 left, 3 right) and whether it can be tested out of.
 * groupID is -1 for a module of no group. completed is set by the module map from the progress.
 */
public class Module {

    private int id;
    /**
     * -1 when the module belongs to no group; otherwise it matches a Group's groupID.
     */
    private int groupID;
    private String name;
    private int hintPrice;
    private int skipPrice;
    /**
     * 0 places two modules side by side, 1 centres, 2 aligns left and 3 aligns right; other values
     * have no stated meaning.
     */
    private int alignment;
    private boolean allowShortcut;
    /**
     * Not read from the course data. The module map sets it from progress, so it is false until
     * then.
     */
    private boolean completed;
    private List<Lesson> lessons = new ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public int getHintPrice() {
        return hintPrice;
    }

    public void setHintPrice(int hintPrice) {
        this.hintPrice = hintPrice;
    }

    public int getSkipPrice() {
        return skipPrice;
    }

    public void setSkipPrice(int skipPrice) {
        this.skipPrice = skipPrice;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public boolean isAllowShortcut() {
        return allowShortcut;
    }

    public void setAllowShortcut(boolean allowShortcut) {
        this.allowShortcut = allowShortcut;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void addLesson(Lesson lesson) {
        lessons.add(lesson);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getAllLessonSize() - 1.
     */
    public Lesson getLesson(int index) {
        return lessons.get(index);
    }

    /**
     * Same as getAllLessons().size().
     */
    public int getAllLessonSize() {
        return lessons.size();
    }

    /**
     * Returns the live list.
     */
    public List<Lesson> getAllLessons() {
        return lessons;
    }
}
