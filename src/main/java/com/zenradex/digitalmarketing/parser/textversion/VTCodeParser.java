/*
 * Keeps markup text from a SpannableStringBuilder and compiles regular expressions for tags and
 * newline runs at construction. The constructor stores both a string snapshot and the builder
 * itself, so the two getters can differ once the builder is edited. A static helper replaces a
 * character range, first converting plain sequences to a spannable builder.
 */
package com.zenradex.digitalmarketing.parser.textversion;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VTCodeParser {
    String highlighted;
    /**
     * Matches a whole tag such as "<div>", "</span>" or "<br/>": an optional slash, repeated word
     * or digit runs optionally ending in "=", optional whitespace, then an optional trailing
     * slash.
     */
    protected String _CODE_REGEX = "(</?((\\d+)?(\\w+=?)?(\\s+)?)+/?>)";
    protected String _OPENING_TAG = "(<((\\d+)?(\\w+=?)?( \\s+)?)+/?>)";
    protected String _CLOSING_TAG = "(</((\\d+)?(\\w+=?)?(\\s+)?)+>)";
    /**
     * One match covers a run of consecutive newlines, so "a\n\n\nb" yields a single match.
     */
    protected String _NEW_LINE = "(\\n+)";
    protected String whitespace = "\\s";
    String test = "<!DOCTYPE html><html><body><div><h1>My First <span>Heading</span></h1></div><span>Alex</span>&nbsp;</br><span>Sample</span><p>My first paragraph.</p></body></html>";
    int dept = 0;
    int addedWhitespaces = 0;
    int start = 0;
    int end = 0;
    Pattern patternOpen;
    Pattern patternClose;
    Pattern patternNewLine;
    Pattern patternCODE;
    /**
     * Static, so every instance shares these and each construction overwrites them.
     */
    protected static Activity mActivity;
    protected static Context mContext;
    private SpannableStringBuilder mBuilder;
    private String codeText;
    protected Spanned out;
    private String codeNewText;
    private SpannableStringBuilder mBuilderAfter;

    public VTCodeParser(Activity activity, Context context, SpannableStringBuilder stringBuilder, String text) {
        // getmText keeps returning this snapshot even if the builder changes later.
        codeText = stringBuilder.toString();

        mBuilder = stringBuilder;

        codeNewText = "";
        patternNewLine = Pattern.compile(_NEW_LINE);
        patternCODE = Pattern.compile(_CODE_REGEX);
        patternOpen = Pattern.compile(_OPENING_TAG);
        patternClose = Pattern.compile(_CLOSING_TAG);

        mActivity = activity;
        mContext = context;
    }


    public void parse() {

        Matcher matcherCODE = patternCODE.matcher(mBuilder.toString());

        String code = mBuilder.toString();
    }


    public String getOut() {
        return highlighted;
    }

    /**
     * A SpannableStringBuilder argument is modified in place; other sequences are copied first,
     * e.g. replace("abc", 1, 2, "X") returns a new builder holding "aXc".
     */
    static CharSequence replace(CharSequence s, int start, int end, String r) {
        if (!(s instanceof SpannableStringBuilder)) {
            s = new SpannableStringBuilder(s);
        }
        SpannableStringBuilder b = (SpannableStringBuilder) s;
        b.replace(start, end, r);
        return s;
    }

    public void replace(String code) {

        Pattern patternNewLine = Pattern.compile(_NEW_LINE);
        Matcher matcherNewLine = patternNewLine.matcher(code);
        while (matcherNewLine.find()) {
            code.substring(matcherNewLine.start(), matcherNewLine.end());
        }

    }

    public SpannableStringBuilder getmBuilder() {
        return mBuilder;
    }

    public String getmText() {
        return codeText;
    }
}
