/*
 * Checks the question-markup validators. RawValidator and HtmlValidator each detect only their own
 * marker, and giveQuestion returns the heading text before that marker with its newlines removed.
 * ImageValidator splits a line around an [img .../] tag into text and image parts, with the image
 * part carrying its id, width and align.
 */
package com.zenradex.digitalmarketing.regexvalidators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenradex.digitalmarketing.utils.CustomString;

import org.junit.Test;

import java.util.ArrayList;

/** The markers QuizQuestionPageActivity reads in a quiz's question. */
public class QuestionMarkupTest {

    @Test
    public void headingIsTheTextBeforeTheFirstMarkerWithoutNewlines() {
        String question = "Fill the\ngap[!raw!]A {0} B";
        assertTrue(new RawValidator().validate(question));
        assertFalse(new HtmlValidator().validate(question));
        // The newline is dropped, not replaced by a space, so "Fill the\ngap" becomes "Fill
        // thegap".
        assertEquals("Fill thegap", new RawValidator().giveQuestion(question));
        assertEquals("Pick one", new HtmlValidator().giveQuestion("Pick one[!html!]<b>x</b>"));
    }

    @Test
    public void imageTagsSplitTheLineAndCarryIdWidthAndAlign() {
        ImageValidator validator = new ImageValidator();
        String line = "before [img id=12 width=60 align=2 /] after";
        assertTrue(validator.validate(line));
        ArrayList<CustomString> parts = validator.slittingTheLine(line);
        // The split gives "before ", the image, then " after"; the spaces around the tag stay with
        // the text parts.
        assertEquals(3, parts.size());
        assertEquals("before ", parts.get(0).getText());
        assertFalse(parts.get(0).isImage());
        assertTrue(parts.get(1).isImage());
        assertEquals(12, parts.get(1).getID());
        assertEquals(60, parts.get(1).getImageWidth());
        assertEquals(2, parts.get(1).getAlign());
        assertEquals(" after", parts.get(2).getText());
        // A tag that has a width but no id does not validate.
        assertFalse(validator.validate("[img width=5 /]"));
    }
}
