/*
 * Classifies one formatting token against a fixed set of bracket-tag regular expressions and
 * records which tag it is. The constructor only stores the text and sets the combined kind to
 * DEFAULT. Nothing is classified until setFormatPoint is called. That call stores the point and
 * runs the check chain. A match writes the tag family, the start or end variant and the point's
 * START or END type, and sets or clears that tag's open flag. The point-based getters read through
 * that same point, so they need setFormatPoint first.
 */
package com.zenradex.digitalmarketing.filters;

import com.zenradex.digitalmarketing.enums.vtenums.PointFormatType;
import com.zenradex.digitalmarketing.enums.vtenums.PointType;
import com.zenradex.digitalmarketing.enums.vtenums.PointTypeWithFormat;
import com.zenradex.digitalmarketing.points.VTPoint;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatFilter {
    /**
     * Brackets are escaped so they match literally, and matches() is used, so each pattern must
     * cover the whole token: "[b]" classifies as bold start, but "[b]x" or " [b]" matches nothing.
     */
    protected String HEADER1_START = "\\[(h1)\\]";
    protected String HEADER1_END = "\\[/(h1)\\]";
    protected String HEADER2_START = "\\[(h2)\\]";
    protected String HEADER2_END = "\\[/(h2)\\]";
    protected String HEADER3_START = "\\[(h3)\\]";
    protected String HEADER3_END = "\\[/(h3)\\]";
    /**
     * The format attribute accepts only word characters, so [code format="java"] matches, but a
     * value holding a hyphen or space fails every check.
     */
    protected String CODE_START = "\\[(code format=\"(\\w+)\")\\]";
    protected String CODE_END = "\\[(/code)\\]";
    protected String NOTE_START = "\\[(note)\\]";
    protected String NOTE_END = "\\[(/note)\\]";
    protected String BOLD_START = "\\[(b)\\]";
    protected String BOLD_END = "\\[(/b)\\]";
    protected String ITALIC_START = "\\[(i)\\]";
    protected String ITALIC_END = "\\[(/i)\\]";
    protected String UNDER_LINE_START = "\\[(u)\\]";
    protected String UNDER_LINE_END = "\\[(/u)\\]";

    /**
     * These are overwritten by every check. After classification they hold the first pattern that
     * matched, or the literal END pattern when none did.
     */
    protected Pattern pattern;
    protected Matcher matcher;

    protected String formatText;
    private PointFormatType type;
    protected PointTypeWithFormat typeWithFormat;
    private VTPoint formatPoint;

    /**
     * A start tag sets its flag to true and the matching end tag sets it to false. The flags only
     * reflect tokens this instance has classified.
     */
    private boolean isH1Start;
    private boolean isH2Start;
    private boolean isH3Start;
    private boolean isCodeStart;
    private boolean isNoteStart;
    private boolean isBoldStart;
    private boolean isItalicStart;
    private boolean isUnderlineStart;

    /**
     * The type and formatPoint fields stay null until setFormatPoint runs.
     */
    public TextFormatFilter(String text) {
        this.formatText = text;
        typeWithFormat = PointTypeWithFormat.DEFAULT;
    }

    /**
     * The first match wins and only one branch runs, so the order matters only if two patterns
     * could match the same text. When nothing matches, type, typeWithFormat and the point's type
     * keep their previous values, which on a fresh filter are null and DEFAULT. The point is used
     * only after a match, so a null point throws only for recognised tokens.
     */
    private void switchType() {
        if (checkForMatch(HEADER1_START)) {
            type = PointFormatType.HEADER1;
            typeWithFormat = PointTypeWithFormat.IS_HEADER1_START;
            formatPoint.setPointType(PointType.START);
            setH1Start(true);
        } else if (checkForMatch(HEADER1_END)) {
            type = PointFormatType.HEADER1;
            typeWithFormat = PointTypeWithFormat.IS_HEADER1_END;
            formatPoint.setPointType(PointType.END);
            setH1Start(false);
        } else if (checkForMatch(HEADER2_START)) {
            type = PointFormatType.HEADER2;
            typeWithFormat = PointTypeWithFormat.IS_HEADER2_START;
            formatPoint.setPointType(PointType.START);
            setH2Start(true);
        } else if (checkForMatch(HEADER2_END)) {
            type = PointFormatType.HEADER2;
            typeWithFormat = PointTypeWithFormat.IS_HEADER2_END;
            formatPoint.setPointType(PointType.END);
            setH2Start(false);
        } else if (checkForMatch(HEADER3_START)) {
            type = PointFormatType.HEADER3;
            typeWithFormat = PointTypeWithFormat.IS_HEADER3_START;
            formatPoint.setPointType(PointType.START);
            setH3Start(true);
        } else if (checkForMatch(HEADER3_END)) {
            type = PointFormatType.HEADER3;
            typeWithFormat = PointTypeWithFormat.IS_HEADER3_END;
            formatPoint.setPointType(PointType.END);
            setH3Start(false);
        } else if (checkForMatch(CODE_START)) {
            type = PointFormatType.CODE;
            typeWithFormat = PointTypeWithFormat.IS_CODE_START;
            formatPoint.setPointType(PointType.START);
            setCodeStart(true);
        } else if (checkForMatch(CODE_END)) {
            type = PointFormatType.CODE;
            typeWithFormat = PointTypeWithFormat.IS_CODE_END;
            formatPoint.setPointType(PointType.END);
            setCodeStart(false);
        } else if (checkForMatch(NOTE_START)) {
            type = PointFormatType.NOTE;
            typeWithFormat = PointTypeWithFormat.IS_NOTE_START;
            formatPoint.setPointType(PointType.START);
            setNoteStart(true);
        } else if (checkForMatch(NOTE_END)) {
            type = PointFormatType.NOTE;
            typeWithFormat = PointTypeWithFormat.IS_NOTE_END;
            formatPoint.setPointType(PointType.END);
            setNoteStart(false);
        } else if (checkForMatch(BOLD_START)) {
            type = PointFormatType.BOLD;
            typeWithFormat = PointTypeWithFormat.IS_BOLD_START;
            formatPoint.setPointType(PointType.START);
            setBoldStart(true);
        } else if (checkForMatch(BOLD_END)) {
            type = PointFormatType.BOLD;
            typeWithFormat = PointTypeWithFormat.IS_BOLD_END;
            formatPoint.setPointType(PointType.END);
            setBoldStart(false);
        } else if (checkForMatch(ITALIC_START)) {
            type = PointFormatType.ITALIC;
            typeWithFormat = PointTypeWithFormat.IS_ITALIC_START;
            formatPoint.setPointType(PointType.START);
            setItalicStart(true);
        } else if (checkForMatch(ITALIC_END)) {
            type = PointFormatType.ITALIC;
            typeWithFormat = PointTypeWithFormat.IS_ITALIC_END;
            formatPoint.setPointType(PointType.END);
            setItalicStart(false);
        } else if (checkForMatch(UNDER_LINE_START)) {
            type = PointFormatType.UNDER_LINE;
            typeWithFormat = PointTypeWithFormat.IS_UNDER_LINE_START;
            formatPoint.setPointType(PointType.START);
            setUnderlineStart(true);
        } else if (checkForMatch(UNDER_LINE_END)) {
            type = PointFormatType.UNDER_LINE;
            typeWithFormat = PointTypeWithFormat.IS_UNDER_LINE_END;
            formatPoint.setPointType(PointType.END);
            setUnderlineStart(false);
        } else if (checkForMatch("END")) {
            type = PointFormatType.END_OF_LINE;
            typeWithFormat = PointTypeWithFormat.END_OF_LINE;
            formatPoint.setPointType(PointType.END);
            setUnderlineStart(false);
        }
    }

    /**
     * A new Pattern is compiled on every call. An unrecognised token therefore compiles all 17
     * expressions before falling through. A null formatText throws when the matcher is created.
     */
    private boolean checkForMatch(String regex) {
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(formatText);

        return matcher.matches();
    }

    public String getFormatText() {
        return formatText;
    }

    public void setFormatText(String formatText) {
        this.formatText = formatText;
    }

    public PointFormatType getType() {
        return type;
    }

    public void setType(PointFormatType type) {
        this.type = type;
    }

    public VTPoint getFormatPoint() {
        return formatPoint;
    }

    /**
     * Setting the point also triggers classification. Changing the text through setFormatText does
     * not reclassify until this is called again.
     */
    public void setFormatPoint(VTPoint formatPoint) {
        this.formatPoint = formatPoint;
        switchType();
    }

    /**
     * This delegates to the point, so it throws if no point has been set.
     */
    public PointType getPointType() {
        return formatPoint.getPointType();
    }

    public void setPointType(PointType pointType) {
        this.formatPoint.setPointType(pointType);
    }

    public int getPointLength() {
        return this.formatPoint.getPointLength();
    }

    /**
     * This is the raw token length, brackets included: "[h1]" gives 4 and [code format="java"]
     * gives 20.
     */
    public int getFormatTextLength() {
        return this.formatText.length();
    }

    public int getPlaceInLine() {
        return this.formatPoint.getPlaceInLine();
    }

    public boolean isH1Start() {
        return isH1Start;
    }

    public void setH1Start(boolean h1Start) {
        isH1Start = h1Start;
    }

    public boolean isH2Start() {
        return isH2Start;
    }

    public void setH2Start(boolean h2Start) {
        isH2Start = h2Start;
    }

    public boolean isH3Start() {
        return isH3Start;
    }

    public void setH3Start(boolean h3Start) {
        isH3Start = h3Start;
    }

    public boolean isCodeStart() {
        return isCodeStart;
    }

    public void setCodeStart(boolean codeStart) {
        isCodeStart = codeStart;
    }

    public boolean isNoteStart() {
        return isNoteStart;
    }

    public void setNoteStart(boolean noteStart) {
        isNoteStart = noteStart;
    }

    public boolean isBoldStart() {
        return isBoldStart;
    }

    public void setBoldStart(boolean boldStart) {
        isBoldStart = boldStart;
    }

    public boolean isItalicStart() {
        return isItalicStart;
    }

    public void setItalicStart(boolean italicStart) {
        isItalicStart = italicStart;
    }

    public boolean isUnderlineStart() {
        return isUnderlineStart;
    }

    public void setUnderlineStart(boolean underlineStart) {
        isUnderlineStart = underlineStart;
    }

    /**
     * This stays DEFAULT when the token matched none of the patterns.
     */
    public PointTypeWithFormat getTypeWithFormat() {
        return typeWithFormat;
    }

    public void setTypeWithFormat(PointTypeWithFormat typeWithFormat) {
        this.typeWithFormat = typeWithFormat;
    }
}
