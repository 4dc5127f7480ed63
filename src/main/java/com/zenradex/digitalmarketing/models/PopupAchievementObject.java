/*
 * Groups the data for an achievement popup: int arrays named for lessons, quizzes and exchanges, a
 * points total, a list of PopupAchievement entries and a user-affected flag. The constructor sets
 * nothing, so the arrays and the list are null and points is 0 until their setters run. The
 * setters keep the caller's arrays and list rather than copying them.
 */
package com.zenradex.digitalmarketing.models;

import java.util.List;

public class PopupAchievementObject {

    private int[] lessons;
    private int points;
    private int[] quizzes;
    private int[] exchanges;
    private List<PopupAchievement> achievements;
    private boolean isUserAffected;

    public PopupAchievementObject() {

    }

    public int[] getLessons() {
        return lessons;
    }

    public void setLessons(int[] lessons) {
        this.lessons = lessons;
    }

    public int[] getQuizzes() {
        return quizzes;
    }

    public void setQuizzes(int[] quizzes) {
        this.quizzes = quizzes;
    }

    public int[] getExchanges() {
        return exchanges;
    }

    public void setExchanges(int[] exchanges) {
        this.exchanges = exchanges;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public boolean isUserAffected() {
        return isUserAffected;
    }

    public void setUserAffected(boolean paramValue) {
        this.isUserAffected = paramValue;
    }

    public List<PopupAchievement> getAchievements() {
        return achievements;
    }

    public void setAchievements(List<PopupAchievement> achievements) {
        this.achievements = achievements;
    }

}
