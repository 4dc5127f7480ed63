/*
 * Wraps a bracketed markup token in a TextFormatFilter, places it in a line with a VTPoint, and
 * checks what the filter derives from the token: its format, whether it starts or ends that
 * format, and the combined format-and-end value. A token it does not recognise keeps a null format
 * and DEFAULT for both kinds.
 */
package com.zenradex.digitalmarketing.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenradex.digitalmarketing.enums.vtenums.PointFormatType;
import com.zenradex.digitalmarketing.enums.vtenums.PointType;
import com.zenradex.digitalmarketing.enums.vtenums.PointTypeWithFormat;
import com.zenradex.digitalmarketing.points.VTPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The text page's markup tokens, as parser/textversion classifies them. */
@RunWith(RobolectricTestRunner.class)
public class TextFormatFilterTest {

    /**
     * The point starts at 4 and ends 4 + length later, so "[h1]" spans 4 to 8. getPlaceInLine
     * reports that start, 4, as the check on the code token shows.
     */
    private static TextFormatFilter classify(String token) {
        TextFormatFilter filter = new TextFormatFilter(token);
        filter.setFormatPoint(new VTPoint(4, 4 + token.length(), 0));
        return filter;
    }

    @Test
    public void tokensAreClassifiedAsStartOrEndOfTheirFormat() {
        TextFormatFilter h1 = classify("[h1]");
        assertEquals(PointFormatType.HEADER1, h1.getType());
        assertEquals(PointType.START, h1.getPointType());
        assertTrue(h1.isH1Start());

        TextFormatFilter bold = classify("[/b]");
        assertEquals(PointFormatType.BOLD, bold.getType());
        assertEquals(PointTypeWithFormat.IS_BOLD_END, bold.getTypeWithFormat());
        assertEquals(PointType.END, bold.getPointType());

        // A code token carrying an attribute is still classified as a CODE start, so recognition
        // does not need the bare "[code]" form.
        TextFormatFilter code = classify("[code format=\"xml\"]");
        assertEquals(PointFormatType.CODE, code.getType());
        assertEquals(PointType.START, code.getPointType());
        assertEquals(4, code.getPlaceInLine());
    }

    @Test
    public void unknownTokenKeepsDefaults() {
        // "[x]" is bracketed but names no known format.
        TextFormatFilter other = classify("[x]");
        assertNull(other.getType());
        assertEquals(PointTypeWithFormat.DEFAULT, other.getTypeWithFormat());
        assertEquals(PointType.DEFAULT, other.getPointType());
    }
}
