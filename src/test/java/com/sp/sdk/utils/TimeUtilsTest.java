package com.sp.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The time-of-day window of the anti-addiction rules, within the day and across midnight. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    /** "HH:mm" of now plus the given minutes, wrapped into the day. */
    private static String clock(int plusMinutes) {
        Calendar now = Calendar.getInstance();
        // The double modulo keeps negative offsets inside the day. For example, at 00:10 with -30
        // the sum is -20, and (-20 % 1440 + 1440) % 1440 = 1420, which is "23:40".
        int m = ((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + plusMinutes) % 1440 + 1440) % 1440;
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    @Test
    public void windowsWithinTheDayAndAcrossMidnight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // start later than end: the window runs over midnight, everything but [end, start)
        assertEquals(hour != 20, TimeUtils.isCurrentInTimeScope("21:00", "20:00"));
        assertTrue(TimeUtils.isCurrentInTimeScope(clock(-30), clock(-60)));
        assertFalse(TimeUtils.isCurrentInTimeScope(clock(30), clock(-30)));
        // start before end: [start, end)
        assertEquals(hour == 20, TimeUtils.isCurrentInTimeScope("20:00", "21:00"));
        // At 23:59 "now" is the excluded end minute of [00:00, 23:59), so that single minute is
        // let through.
        assertTrue(TimeUtils.isCurrentInTimeScope("00:00", "23:59") || clock(0).equals("23:59"));
        // the end minute is outside; an empty window holds nothing
        assertFalse(TimeUtils.isCurrentInTimeScope(clock(-30), clock(0)));
        assertFalse(TimeUtils.isCurrentInTimeScope("08:00", "08:00"));
    }
}
