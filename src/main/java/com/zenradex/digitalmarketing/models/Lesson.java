/*
 * Holds one lesson's data and the learner's standing in it: name, video, type, a list of Quiz
 * objects, allowed/current/started/finished flags, score, percent and three position indexes. The
 * constructor sets every Boolean flag to false, the numbers to 0 and the quiz list to an empty
 * ArrayList, so those getters return non-null values until a setter is given null. Quizzes are
 * added through setQuiz or addQuiz and read by position with getQuiz.
 */
package com.zenradex.digitalmarketing.models;

import java.util.ArrayList;
import java.util.List;

public class Lesson {

    private int id;
    private String name;
    private String video;
    private String type;
    /**
     * This is a live list: getAllQuizzes hands it out directly, so a caller's edits change the
     * lesson.
     */
    private List<Quiz> quizzes;
    private Boolean isAllowed;
    private Boolean isCurrent;
    private Boolean isStarted;
    private Boolean isFinished;
    /**
     * index and videoTime are strings and start null, unlike the numeric fields.
     */
    private String index;
    private String videoTime;
    private double score;
    private double percent;
    /**
     * quizIndex, lessonIndex and moduleIndex start at 0 and are only stored here; nothing in this
     * class checks them against the quiz list.
     */
    private int quizIndex;
    private int lessonIndex;
    private int moduleIndex;
    private int lessonMode;

    public Lesson() {
        setScore(0);
        setPercent(0);
        quizIndex = 0;
        lessonIndex = 0;
        isCurrent = false;
        moduleIndex = 0;
        quizzes = new ArrayList<>();
        isAllowed = false;
        isCurrent = false;
        isStarted = false;
        isFinished = false;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Quiz> getAllQuizzes() {
        return quizzes;
    }

    /**
     * Appends rather than replaces: calling it twice with a two-quiz list leaves four entries, so
     * call resetQuizzes first to replace the set.
     */
    public void setQuiz(List<Quiz> quizzes) {
            for (int i = 0; i < quizzes.size(); i++) {
                this.quizzes.add(quizzes.get(i));
            }
    }

    /**
     * The old list is cleared before a new one is made, so any list taken earlier from
     * getAllQuizzes is emptied too and is no longer tied to this lesson.
     */
    public void resetQuizzes() {
        if (quizzes != null) {
            quizzes.clear();
            quizzes = null;
            quizzes = new ArrayList<>();
        }
    }

    public void addQuiz(Quiz quiz) {
        quizzes.add(quiz);
    }

    /**
     * Throws IndexOutOfBoundsException when index is negative or not below the quiz count.
     */
    public Quiz getQuiz(int index){
        return quizzes.get(index);
    }

    public Boolean getIsAllowed() {
        return isAllowed;
    }

    public void setIsAllowed(Boolean isAllowed) {
        this.isAllowed = isAllowed;
    }

    public Boolean getIsStarted() {
        return isStarted;
    }

    public void setIsStarted(Boolean isStarted) {
        this.isStarted = isStarted;
    }

    public Boolean getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(Boolean isFinished) {
        this.isFinished = isFinished;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public Boolean getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(Boolean isCurrent) {
        this.isCurrent = isCurrent;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public int getQuizIndex() {
        return quizIndex;
    }

    public void setQuizIndex(int quizIndex) {
        this.quizIndex = quizIndex;
    }

    public int getLessonIndex() {
        return lessonIndex;
    }

    public void setLessonIndex(int lessonIndex) {
        this.lessonIndex = lessonIndex;
    }

    public int getModuleIndex() {
        return moduleIndex;
    }

    public void setModuleIndex(int moduleIndex) {
        this.moduleIndex = moduleIndex;
    }

    public int getLessonMode() {
        return lessonMode;
    }

    public void setLessonMode(int lessonMode) {
        this.lessonMode = lessonMode;
    }
}
