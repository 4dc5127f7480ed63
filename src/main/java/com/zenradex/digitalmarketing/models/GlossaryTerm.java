package com.zenradex.digitalmarketing.models;

/**
 * One glossary term: its text, its definition and an optional regex ("null" when absent) that finds it in a text page.
 */
public class GlossaryTerm {

    private String term;
    private String text;
    /**
     * The text "null", not Java null, marks a missing pattern, so check both before compiling it.
     */
    private String pattern;

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }
}
