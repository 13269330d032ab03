/*
 * Formats, parses and compares dates held as strings in a few fixed patterns, and reports facts
 * about the current day from the device calendar. Every parse uses a new SimpleDateFormat in
 * Locale.US, so no formatter is shared between calls and English month and day names are used. The
 * getDateFromString overloads fill in defaults and chain down to the three-argument version, which
 * parses and then reformats.
 */
package com.ixtalix.findnsave.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FSDateUtils {

    private static final String TAG = FSDateUtils.class.getSimpleName();
    public static final String FS_DATE_FORMATTER_1 = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String FS_DATE_FORMATTER_4 = "yyyy-MM-dd";
    public static final String FS_DATE_FORMATTER_5 = "MM/dd/yyyy";

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar numbers Sunday as 1 through
     * Saturday as 7.
     */
    private final static String[] mDaysOfWeek = { "sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday" };

    public static String getDateFromString (String dateToConvert) {
        return getDateFromString(FS_DATE_FORMATTER_1, dateToConvert);
    }

    public static String getDateFromString (String format, String dateToConvert) {
        return getDateFromString(format, dateToConvert, "'Expires' MMM d");
    }

    /**
     * Parses dateToConvert with format, then switches the same formatter to localizedPattern and
     * formats the parsed instant. With the default pattern the result is "Expires" followed by the
     * short month and the day. Empty input returns null, and so does a parse failure, which is
     * logged.
     */
    public static String getDateFromString (String format, String dateToConvert, String localizedPattern) {
        String dateString = null;
        
        if (!TextUtils.isEmpty(dateToConvert)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);

            try {
                Date dateExpire = sdf.parse(dateToConvert);
                sdf.applyLocalizedPattern(localizedPattern);
                dateString = sdf.format(dateExpire);

            } catch (ParseException e) {
                FSLog.e(TAG, e);
            }
        }

        return dateString;            
    }

    public static String getDateFromMillis (String format, long millis) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return formatter.format(calendar.getTime());
    }

    /**
     * A date counts as expired only if it is strictly before now and also outside today's calendar
     * day. DateUtils.isToday stops a date-only value, which parses to today's midnight, from
     * counting. Empty input returns false, and a ParseException reaches the caller.
     */
    public static boolean isDateExpired (String format, String dateToConvert) throws ParseException {
        boolean isDateExpired = false;

        if (!TextUtils.isEmpty(dateToConvert)) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
            Date curDate = new Date();
            Date dateExpire = sdf.parse(dateToConvert);
            isDateExpired = !(dateExpire.after(curDate) || dateExpire.equals(curDate) || DateUtils.isToday(dateExpire.getTime()));
        }

        return isDateExpired;
    }

    /**
     * Returns day of week of some date provided in format
     * @param format SimpleDateFormat date format
     * @param dateToConvert String representation of a date in certain format
     * @return Day of a week e.g. Monday
     * @throws ParseException when date cannot be parsed
     */
    public static String getDayOfWeek(String format, String dateToConvert) throws ParseException {

        if (TextUtils.isEmpty(format) || TextUtils.isEmpty(dateToConvert)) {
            throw new IllegalArgumentException("format and/or dateToConvert must not be null");
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        Date date = sdf.parse(dateToConvert);
        SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE", Locale.US);

        return dayNameFormat.format(date);
    }

    public static long getNumberOfMillisecondsPassedSinceMidnight() {
        Calendar c = Calendar.getInstance();
        // The current time is read before the fields are reset, because the reset moves this same
        // Calendar back to today's midnight. At 01:30 the result is 5,400,000.
        long now = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long passed = now - c.getTimeInMillis();
        return passed;
    }

    /**
     * Returns number of days left to some date pass a parameter
     * @param untilDate String representation of a future date in certain format
     * @return number of days left to a date passed as a parameter
     * @throws ParseException when untilDate cannot be parsed
     */
    public static int getDaysLeft(String untilDate) throws ParseException {
        String format = FS_DATE_FORMATTER_4;
        // A 'T' marks the date-time pattern; any other string is read as date-only.
        if (untilDate.contains("T")) {
            format = FS_DATE_FORMATTER_1;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        Date currentDate = new Date(Calendar.getInstance().getTimeInMillis());
        Date dateExpire = sdf.parse(untilDate);
        // Adding one day minus a millisecond counts the whole target day as remaining, and
        // DAYS.convert truncates. A target of today's midnight read at noon leaves about 12 hours,
        // so 0; tomorrow's midnight read at noon leaves 36 hours less 1 ms, so 1. Once the target
        // day has passed, the result is negative.
        long diff = (dateExpire.getTime() + DateUtils.DAY_IN_MILLIS - 1) - currentDate.getTime();
        return (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns a day of a week based on android Calendar.DAY_OF_WEEK
     * @return a day of week as an array element
     */
    public static String getDayOfWeek() {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);
        return mDaysOfWeek[day-1];
    }

    public static String weekendOrWeekday() {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);
        // Sunday is 1 and Saturday is 7, so day % 7 is 1 or 0 only for those two days, giving
        // weekend. Days 2 through 6 give weekday.
        return day % 7 > 1 ? "weekday" : "weekend";
    }
}
