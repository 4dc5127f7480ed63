/*
 * A plain mutable holder of one quiz's result, with no validation; score is a double while attempt
 * and time are ints.
 */
package com.zenradex.digitalmarketing.models;

/**
 * The progress of one quiz within a lesson's progress; pushed once sent in PushProgress.
 */
public class Checkpoint {

    private int quizId;
    private double score;
    private int attempt;
    private int time;
    /**
     * Starts false, so a new checkpoint counts as not yet sent until setPushed(true) is called.
     */
    private boolean pushed;

    public int getQuizId() {
        return quizId;
    }

    public void setQuizId(int quizId) {
        this.quizId = quizId;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getAttempt() {
        return attempt;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isPushed() {
        return pushed;
    }

    public void setPushed(boolean pushed) {
        this.pushed = pushed;
    }
}
