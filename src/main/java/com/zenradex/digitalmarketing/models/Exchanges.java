package com.zenradex.digitalmarketing.models;

/**
 * Points spent on a quiz: action 1 buys a hint, 2 unlocks (skips) it; pushed once sent in PushProgress.
 */
public class Exchanges {

    private int quizId;
    private int action;
    /**
     * Points spent on this exchange.
     */
    private int point;
    /**
     * Tells which exchanges still need sending in PushProgress.
     */
    private boolean pushed;

    public int getQuizId() {
        return quizId;
    }

    public void setQuizId(int quizId) {
        this.quizId = quizId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public boolean isPushed() {
        return pushed;
    }

    public void setPushed(boolean pushed) {
        this.pushed = pushed;
    }
}
