/*
 * Detects the [!raw!] marker and extracts the question text that comes before it.
 */
package com.zenradex.digitalmarketing.regexvalidators;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RawValidator {
    private static final String RAW_PATTERN = "(\\[\\!(raw)\\!\\])";
    private Pattern pattern;
    private Matcher matcher;

    public RawValidator() {
        pattern = Pattern.compile(RAW_PATTERN);
    }

    public boolean validate(String text) {
        matcher = pattern.matcher(text);
        return matcher.find();
    }

    public String giveQuestion(String text) {
        // Splits on the first [! of any kind, not only [!raw, and then removes newlines. For
        // example, Q?, a newline, then [!raw!]x gives Q?.
        String[] array = text.split("\\[!");
        String quest = array[0];
        if (quest.contains("\n")) {
            quest = quest.replace("\n", "");
        }
        return quest;
    }
}
