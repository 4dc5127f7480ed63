/*
 * Records a learner's progress on one lesson: scores, attempt count, completion and start flags, a
 * checkpoint id and a list of Checkpoint entries, plus an isPushed flag. The constructor sets
 * isPushed to true and gives an empty checkpoint list. isCompleted and isStarted are Boolean and
 * stay null until set. indexOfCheckpoint searches the list by quiz id.
 */
package com.zenradex.digitalmarketing.models;

import java.util.ArrayList;
import java.util.List;

public class LessonProgress {

    private int lessonId;
    private double score;
    private double bestScore;
    private int attempt;
    private Boolean isCompleted;
    private Boolean isStarted;
    private int checkpointId;
    private List<Checkpoint> checkpoints;
    private boolean isPushed;

    public LessonProgress() {
        setPushed(true);
        setCheckpoints(new ArrayList<Checkpoint>());
    }



    public void addCheckpoint(Checkpoint checkpoints) {
        this.checkpoints.add(checkpoints);
    }

    public Checkpoint getCheckpoint(int index){
        return checkpoints.get(index);
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getBestScore() {
        return bestScore;
    }

    public void setBestScore(double bestScore) {
        this.bestScore = bestScore;
    }

    public Boolean getIsStarted() {
        return isStarted;
    }

    public void setIsStarted(Boolean isStarted) {
        this.isStarted = isStarted;
    }

    public int getAttempt() {
        return attempt;
    }

    public void setAttempt(int attempt) {
        this.attempt = attempt;
    }

    public Boolean getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(Boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public int getCheckpointId() {
        return checkpointId;
    }

    public void setCheckpointId(int checkpointId) {
        this.checkpointId = checkpointId;
    }

    public List<Checkpoint> getAllCheckpoints() {
        return checkpoints;
    }

    /**
     * The index of the checkpoint for the quiz, or -1 when there is none.
     */
    public int indexOfCheckpoint(int quizId) {
        // A linear scan that returns the first match: with checkpoints for quizzes 7, 9 and 9,
        // indexOfCheckpoint(9) gives 1 and indexOfCheckpoint(4) gives -1.
        for (int i = 0; i < checkpoints.size(); i++) {
            if (checkpoints.get(i).getQuizId() == quizId)
                return i;
        }
        return -1;
    }

    /**
     * Stores the given list itself, so later changes by the caller show up here and addCheckpoint
     * writes into the caller's list; a null list makes the other checkpoint methods throw.
     */
    public void setCheckpoints(List<Checkpoint> checkpoints) {
        this.checkpoints = checkpoints;
    }

    public boolean isPushed() {
        return isPushed;
    }

    public void setPushed(boolean pushed) {
        isPushed = pushed;
    }
}
