/*
 * Aggregates a learner's overall progress: a points total, a list of Exchanges and a list of
 * LessonProgress entries. The constructor starts both lists empty and points at 0. The
 * Statistic-named methods read and append LessonProgress items, and the list getters return the
 * live lists.
 */
package com.zenradex.digitalmarketing.models;

import java.util.ArrayList;
import java.util.List;

public class Progress {

    private int points;
    private List<Exchanges> exchanges;
    private List<LessonProgress> lessonProgresses;

    public Progress() {
        this.setExchanges(new ArrayList<Exchanges>());
        this.setLessonProgresses(new ArrayList<LessonProgress>());
        points = 0;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public List<LessonProgress> getAllStatistics() {
        return lessonProgresses;
    }

    /**
     * Stores the given list itself; passing null makes addStatistic and getStatistic throw.
     */
    public void setLessonProgresses(List<LessonProgress> lessonProgresses) {
        this.lessonProgresses = lessonProgresses;
    }

    public List<Exchanges> getAllExchanges() {
        return exchanges;
    }

    /**
     * getExchange and getStatistic throw IndexOutOfBoundsException for an index outside the list.
     */
    public Exchanges getExchange(int index) {
        return exchanges.get(index);
    }

    public void addExchange(Exchanges exchanges) {
        this.exchanges.add(exchanges);
    }

    public void setExchanges(List<Exchanges> exchanges) {
        this.exchanges = exchanges;
    }

    public void addStatistic(LessonProgress lessonProgress) {
        this.lessonProgresses.add(lessonProgress);
    }
    public LessonProgress getStatistic(int index) {
        return lessonProgresses.get(index);
    }

}
