/*
 * Static helpers on java.util.Calendar that read month names and shift or compare dates by
 * calendar day in the default time zone. daysBetween depends on dayNumber, which turns an instant
 * into a local day count, so both dates are judged in the zone and offset in force at each of
 * them.
 */
package com.ralralia.util;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Calendar arithmetic on dates, by whole days.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * Returns the 0-based month (Calendar.JANUARY...) of an English month name or its
     * abbreviation, ignoring case; -1 when none matches.
     */
    public static int parseMonth(String month) {
        // Only the first 12 short names are compared, one for each month.
        String[] names = new DateFormatSymbols(Locale.US).getShortMonths();
        for (int i = 0; i < 12; i++) {
            // The input is trimmed and lowercased, then matched by prefix. For example, "
            // September " becomes "september", which starts with "sep", so 8 is returned.
            if (month.trim().toLowerCase(Locale.US).startsWith(names[i].toLowerCase(Locale.US))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns date moved by the given number of calendar days (negative goes back).
     */
    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Returns the signed number of calendar days from from to to, times of day ignored.
     */
    public static int daysBetween(Date from, Date to) {
        // For example, 23:00 on one day and 01:00 the next day give day numbers one apart, so the
        // result is 1 even though only two hours passed.
        return (int) (dayNumber(to) - dayNumber(from));
    }

    private static long dayNumber(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding the zone and daylight offsets moves the instant onto local wall-clock time before
        // dividing by the length of a day.
        long offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        // floorDiv rounds toward negative infinity, so local times before the epoch still map to
        // the right day.
        return Math.floorDiv(date.getTime() + offset, TimeUnit.DAYS.toMillis(1));
    }
}
