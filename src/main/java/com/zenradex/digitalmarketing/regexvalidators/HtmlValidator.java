/*
 * Detects the [!html!] marker in a text and extracts the question text that comes before it.
 */
package com.zenradex.digitalmarketing.regexvalidators;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlValidator {

    private static final String HTML_PATTERN = "(\\[\\!(html)\\!\\])";
    private Pattern pattern;
    protected Matcher matcher;

    public HtmlValidator() {
        pattern = Pattern.compile(HTML_PATTERN);
    }

    public boolean validate(String text) {
        matcher = pattern.matcher(text);
        // Returns true if the marker appears anywhere in the text; the matcher field is
        // overwritten on each call.
        return matcher.find();
    }

    public String giveQuestion(String text) {
        // Keeps everything before the first [!html and removes newlines: the text Why?, a newline,
        // then [!html!]<b> gives Why?. Text without the marker comes back whole, minus its
        // newlines.
        String[] array = text.split("\\[!html");
        String quest = array[0];
        if (quest.contains("\n")) {
            quest = quest.replace("\n", "");
        }

        return quest;
    }
}
