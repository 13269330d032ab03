package com.ixtalix.findnsave.utils;

import android.os.SystemClock;

import com.ixtalix.findnsave.FSAppTestBase;

import org.junit.Test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FSDateUtilsTest extends FSAppTestBase {

    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /** The expiry line of offers, list items and weekly ads, from the server's two date forms; no line for a missing or unreadable date. */
    @Test
    public void expiryText() {
        assertEquals("Expires Jun 30", FSDateUtils.getDateFromString("2030-06-30T23:59:59"));
        assertEquals("Expires Dec 31", FSDateUtils.getDateFromString("MM/dd/yyyy", "12/31/2030"));
        assertEquals("Expired Jan 5", FSDateUtils.getDateFromString(SERVER_FORMAT, "2024-01-05T00:00:00", "'Expired' MMM d"));
        assertNull(FSDateUtils.getDateFromString(""));
        assertNull(FSDateUtils.getDateFromString(null));
        assertNull(FSDateUtils.getDateFromString("next week"));
    }

    /** An offer is expired only once its end is before now and not on today's date. */
    @Test
    public void expiredOnlyAfterItsDay() throws ParseException {
        // The device's clock shows today's date (Robolectric's starts at 1970), as DateUtils.isToday reads it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        assertFalse("ended earlier today", FSDateUtils.isDateExpired(SERVER_FORMAT, format(day)));
        day.add(Calendar.SECOND, -1);
        assertTrue("ended yesterday", FSDateUtils.isDateExpired(SERVER_FORMAT, format(day)));
        day.add(Calendar.DATE, 2);
        assertFalse("ends tomorrow", FSDateUtils.isDateExpired(SERVER_FORMAT, format(day)));
        assertFalse("no end date", FSDateUtils.isDateExpired(SERVER_FORMAT, ""));
        try {
            FSDateUtils.isDateExpired(SERVER_FORMAT, "12/31/2030");
            fail("a date in another form must not pass as unexpired");
        } catch (ParseException expected) {
            // the caller decides
        }
    }

    private static String format(Calendar c) {
        return new SimpleDateFormat(SERVER_FORMAT, Locale.US).format(c.getTime());
    }
}
