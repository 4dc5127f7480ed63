package com.zenradex.digitalmarketing.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A quiz's question, its time in seconds and its answers in the course's order.
 */
public class QuizDate {

    private String question;
    private int time;
    /**
     * Answers keep the order they were added in; getAnswer(index) reads that order and throws
     * IndexOutOfBoundsException outside 0 to size - 1.
     */
    private List<Answer> answers = new ArrayList<>();

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void addAnswer(Answer answer) {
        answers.add(answer);
    }

    public Answer getAnswer(int index) {
        return answers.get(index);
    }

    /**
     * Returns the live list.
     */
    public List<Answer> getAllAnswers() {
        return answers;
    }
}
