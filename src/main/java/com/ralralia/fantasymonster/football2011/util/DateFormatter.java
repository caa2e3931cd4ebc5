package com.ralralia.fantasymonster.football2011.util;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.model.LabeledItem;
import com.ralralia.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.jdom.Element;

public final class DateFormatter {

    /**
     * Formats a list of box score types (dates, labeled items or week numbers) as labels for the
     * box score type selector.  Unknown types will be passed through with a log notice.
     * @param boxScoreTypes Unformatted box score types.
     * @return An array of labels, with each element corresponding to the given list.
     */
    public static String[] formatLabels(final List boxScoreTypes){

        // Labels come out in the same order and number as the input. A null element throws at
        // getClass().
        final String[] labels = new String[boxScoreTypes.size()];
        int i = 0;

        for(final Object selectedWeek : boxScoreTypes) {

            String label;

            if (Date.class.isAssignableFrom(selectedWeek.getClass())) {
                final Date date = (Date)selectedWeek;

                // Dates are formatted as abbreviated weekday, abbreviated month and day without a
                // leading zero, in the default locale.
                final SimpleDateFormat format = new SimpleDateFormat("EEE, MMM d");
                label = format.format(date);
            }
            else if (LabeledItem.class.isAssignableFrom(selectedWeek.getClass())) {
                final LabeledItem item = (LabeledItem)selectedWeek;
                label = item.toString();
            }
            else if (Number.class.isAssignableFrom(selectedWeek.getClass())) {
                // Any Number becomes "Week " plus its value, e.g. 3 gives "Week 3".
                label = "Week " + selectedWeek;
            }
            else {
                Log.e("FanMo", "Unhandled object tpye for boxScoreType=" + selectedWeek.toString() + ", class=" + selectedWeek.getClass().getName());
                label = selectedWeek.toString();
            }

            labels[i++] = label;
        }

        return labels;
    }

    /**
     * Joins the trimmed values of a list of elements with ", ", using " and " before the last one.
     * @param subjects an ordered list of elements of any size (>= 0)
     * @return a String with the values joined by commas and "and" used for the last element.
     */
    public static String joinValues(List subjects){

        final StringBuilder result = new StringBuilder();
        final int size = subjects.size();

        for(int i = 0; i < size; i++){
            if (i == 0) {
                result.append(((Element) subjects.get(i)).getValue().trim());
            }
            else if (i == size - 1) {
                result.append(" and ");
                result.append(((Element) subjects.get(i)).getValue().trim());
            }
            else {
                result.append(", ");
                result.append(((Element) subjects.get(i)).getValue().trim());
            }
        }

        return result.toString();
    }

    /**
     * If the string cannot be parsed, it is returned unchanged. On success the same formatter is
     * reused with the new pattern.
     */
    public static String reformatDate(final String dateStr, final String oldDateFormat, final String newDateFormat) {
        final SimpleDateFormat oldFormat = new SimpleDateFormat(oldDateFormat);
        Date date = null;

        // convert date to a Date object
        try {
            date = oldFormat.parse(dateStr);
        }
        catch (ParseException ex) {
            Log.w("FanMo", "Unable to parse date string: " + dateStr + ", from: " + oldDateFormat + ", to: " + newDateFormat);
            return dateStr;
        }

        // convert the date back to a formatted string
        oldFormat.applyPattern(newDateFormat);
        String result = oldFormat.format(date);
        return result;
    }

    /**
     * Parses a box score type string into a Date, a week number or the string itself.
     * @param strWeek the week string to parse
     * @param leagueCurrentWeek the current week of the league, used for "this week"
     * @return a Date, an Integer week number, the given string, or null if it could not be parsed
     */
    public static Object parseDateOrValue(final String strWeek, final int leagueCurrentWeek){

        Object result = null;
        if (strWeek == null) {
            Log.e("FanMo", "getDateFromStr called with null string?!?", new Throwable());
            return null;
        }

        // The order of checks matters. Any string with a comma takes the date path before the
        // "this week" and "Week N" checks run.
        if (strWeek.equalsIgnoreCase("today") || strWeek.equalsIgnoreCase("current")) {
            result = new Date();
        }
        else if (strWeek.matches("\\d+-\\d+-\\d+")) {
            final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            try {
                result = dateFormat.parse(strWeek);
            } catch (ParseException e) {
                Log.e("FanMo", "Unable to parse date from string: " + strWeek + ", using format: " +dateFormat.toPattern(), e);
            }
        }
        else if (strWeek.matches(".*,.*")) {
            final Date now = new Date();
            final SimpleDateFormat format = new SimpleDateFormat();

            format.applyPattern("MMM");
            final String thisMonth = format.format(now);

            format.applyPattern("yyyy");
            int year = Integer.parseInt(format.format(now));

            final String strMonthDay = strWeek.substring(strWeek.indexOf(',') + 1).trim();

            final int indexBetween = strMonthDay.indexOf(' ');
            final String strMonth = strMonthDay.substring(0, indexBetween);

            format.applyPattern("MMM");
            final int month = DateUtil.parseMonth(strMonth);
            final int day = Integer.parseInt(strMonthDay.substring(indexBetween+1).trim());

            // catch year weirdness for new cal year
            if (thisMonth.equalsIgnoreCase("jan") && strMonth.equalsIgnoreCase("dec")) {
                year--;
            }
            else if (thisMonth.equalsIgnoreCase("dec") && strMonth.equalsIgnoreCase("jan")) {
                year++;
            }

            // Only month, day and year are set, so the time of day stays at the current time.
            final Calendar calendar = new GregorianCalendar();
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.YEAR, year);

            result = calendar.getTime();
        }
        else if (strWeek.equalsIgnoreCase("this week")) {
            result = new Integer(leagueCurrentWeek);
        }
        else if (strWeek.matches("Week \\d+")) {
            final String[] pieces = strWeek.split(" ");
            if (pieces.length > 1) {
                result = Integer.parseInt(pieces[1]);
            }
        }
        else {
            // Anything else becomes an Integer if it parses as one, and otherwise stays as the
            // string.
            try {
                result = new Integer(strWeek);
            }
            catch (final NumberFormatException e) {
                result = strWeek;
            }
        }

        return result;
    }
}
