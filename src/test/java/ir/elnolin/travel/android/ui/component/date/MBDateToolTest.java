/*
 * Checks that MBDateTool.fromUnixTime reports the same 24-hour time of day for one instant in both
 * the Persian and the Gregorian calendar.
 */
package ir.elnolin.travel.android.ui.component.date;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MBDateToolTest {

    // 2026-12-16 17:23 in Tehran (13:53 UTC)
    private static final long AFTERNOON = 1797429180L;

    @Test
    public void anAfternoonTimeKeepsItsTwentyFourHourHourInBothCalendars() {
        MBDateTool tool = new MBDateTool();
        MBDate persian = tool.fromUnixTime(AFTERNOON, MBDateTool.EDateCalendar.PERSIAN, false);
        MBDate gregorian = tool.fromUnixTime(AFTERNOON, MBDateTool.EDateCalendar.GREGORIAN, false);
        // Expecting 17 rather than 5 shows the hour is kept in 24-hour form, and 17:23 is Tehran's
        // clock, not UTC's 13:53.
        assertEquals(17, persian.getHour());
        assertEquals(23, persian.getMinute());
        assertEquals(17, gregorian.getHour());
        assertEquals(23, gregorian.getMinute());
    }
}
