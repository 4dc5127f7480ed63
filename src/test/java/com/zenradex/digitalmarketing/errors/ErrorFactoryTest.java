/*
 * Each test builds a reply holding an "error" object, parses it with ErrorParser and, in the first
 * test, hands the resulting Error to ErrorFactory to check which ErrorContext subclass comes back
 * for each code. The second test checks that a reply with no "error" key parses to null, and that
 * an error without a "name" keeps its code but leaves its data at 0.
 */
package com.zenradex.digitalmarketing.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zenradex.digitalmarketing.models.Error;
import com.zenradex.digitalmarketing.parser.ErrorParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server error inside a reply, as RequestManager parses and dispatches it. */
@RunWith(RobolectricTestRunner.class)
public class ErrorFactoryTest {

    /**
     * Builds {"error": {"code": code, "name": "Fault", "data": data}}. The name is always set
     * because, as the second test shows, data is only read when a name is present.
     */
    private static ErrorContext dispatch(int code, int data) throws Exception {
        Error error = new ErrorParser().parse(new JSONObject()
                .put("error", new JSONObject().put("code", code).put("name", "Fault").put("data", data)));
        return new ErrorFactory().getError(error);
    }

    @Test
    public void eachCodeHasItsHandler() throws Exception {
        assertTrue(dispatch(0, 0) instanceof UnknownError);
        // Codes 1, 2, 3, 6 and 7 all map to the same ErrorOccurred handler, while 0 gives
        // UnknownError.
        for (int code : new int[]{1, 2, 3, 6, 7})
            assertTrue(dispatch(code, 0) instanceof ErrorOccurred);
        assertTrue(dispatch(4, 0) instanceof SessionExpired);
        // Code 5 is given data with two bits set, 2 | 16 = 18, instead of 0.
        assertTrue(dispatch(5, 2 | 16) instanceof OperationFaultError);
    }

    @Test
    public void replyWithoutErrorOrName() throws Exception {
        assertNull(new ErrorParser().parse(new JSONObject().put("sessionID", "abc")));
        // Without a name the data is not read.
        Error partial = new ErrorParser().parse(new JSONObject("{\"error\": {\"code\": 5, \"data\": 4}}"));
        assertEquals(5, partial.getCode());
        assertEquals(0, partial.getData());
    }
}
