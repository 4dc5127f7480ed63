/*
 * Turns an ISO 8601 timestamp into a relative label: just now, minutes ago, hours ago, or a
 * month/day/year date once a day or more has passed, each taken from a string resource. The
 * current time is captured in the constructor, so parseFromMillis always measures age at
 * construction time, even if it is called later.
 */
package com.zenradex.digitalmarketing.parser;

import com.zenradex.digitalmarketing.AppManager;
import com.zenradex.digitalmarketing.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateParser {

    private DateTime dateTimeInUtc;
    private DateTime dateTimeInUtcCurrent;
    private long minuteInSeconds = 60; // 60 seconds
    private long hourInSeconds = minuteInSeconds * 60; // 3600 seconds
    protected long dayInSeconds = hourInSeconds * 24; // 86400 seconds
    /**
     * Seconds between construction and the parsed date; parseFromMillis sets it and minutesAgo and
     * hoursAgo read it, so those two must run after it.
     */
    protected long periodOfTime;

    public DateParser(String ISO8601date) {
        dateTimeInUtc = new DateTime(ISO8601date, DateTimeZone.UTC);
        // The time zone changes only field values, not getMillis, so mixing UTC and the default
        // zone leaves the difference unaffected.
        dateTimeInUtcCurrent = new DateTime(System.currentTimeMillis(), DateTimeZone.getDefault());
    }

    public String parseFromMillis() {
        String msg;
        periodOfTime = getPeriodOfTime();

        // Thresholds are checked from largest to smallest, and a future date gives a negative
        // period, which lands on just now. For example, 90 s gives minutesAgo 1 and the
        // single-minute string, and 7200 s gives hoursAgo 2 and the plural hour string.
        if (periodOfTime < dayInSeconds) {

            if (periodOfTime < hourInSeconds) {

                if (periodOfTime < minuteInSeconds) {

                    msg = AppManager.getContext().getResources().getString(R.string.forum_item_just_now);

                } else {

                    if (minutesAgo() == 1) {
                        msg = AppManager.getContext().getResources().getString(R.string.forum_item_date_one_minute);
                    } else {
                        msg = AppManager.getContext().getResources().getString(R.string.forum_item_date_minute);
                    }

                    // The chosen resource is a format string that receives the whole minute count;
                    // integer division truncates, so 119 s gives 1.
                    msg = String.format(msg, minutesAgo());
                }
            } else {

                if (hoursAgo() == 1) {
                    msg = AppManager.getContext().getResources().getString(R.string.forum_item_date_one_hour);
                } else {
                    msg = AppManager.getContext().getResources().getString(R.string.forum_item_date_hour);
                }

                msg = String.format(msg, hoursAgo());
            }
        } else {

            // The date parts come from the UTC value, so month, day and year are in UTC, not local
            // time, and are passed in that order.
            msg = AppManager.getContext().getResources().getString(R.string.forum_item_date);

            msg = String.format(msg, mount(), day(), year());

        }
        return msg;
    }

    private int hoursAgo() {
        return (int) (periodOfTime / hourInSeconds);

    }

    private int minutesAgo() {
        return (int) (periodOfTime / minuteInSeconds);
    }

    private long getMillisUTC() {
        return dateTimeInUtc.getMillis();
    }

    private long getMillisCurrent() {
        return dateTimeInUtcCurrent.getMillis();
    }

    private long getPeriodOfTime() {
        // The millisecond difference is truncated to whole seconds.
        int dateMillisDiv = (int) ((getMillisCurrent() - getMillisUTC()) / 1000);

        return dateMillisDiv;

    }

    private int year() {
        return dateTimeInUtc.getYear();
    }

    private int mount() {
        return dateTimeInUtc.getMonthOfYear();
    }

    private int day() {
        return dateTimeInUtc.getDayOfMonth();
    }

}
