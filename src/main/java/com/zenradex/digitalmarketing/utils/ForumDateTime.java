package com.zenradex.digitalmarketing.utils;

import org.joda.time.DateTime;

import java.text.ParseException;
import java.util.Calendar;

/**
 * The forum's ISO-8601 date-times: a Calendar from one the server sent.
 */
public class ForumDateTime {

    public static Calendar toCalendar(String iso8601) throws ParseException {
        try {
            return new DateTime(iso8601).toGregorianCalendar();
        } catch (IllegalArgumentException e) {
            throw new ParseException(String.valueOf(iso8601), 0);
        }
    }
}
