/*
 * Checks DateUtils' age, date-reformatting and amount helpers; expected times are built with the
 * same patterns and the system zone, so the assertions do not depend on the machine's time zone.
 */
package com.ralsarix.eld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void agePicksTheFirstMatchingUnit() {
        Instant now = Instant.now();
        // 150 seconds is two and a half minutes, so the expected text shows the count is truncated
        // to 2, not rounded.
        assertEquals("2 minutes ago", DateUtils.ago(now.minusSeconds(150).toString()));
        assertEquals("3 hours ago", DateUtils.ago(now.minusSeconds(3 * 3600 + 60).toString()));
        Instant old = now.minusSeconds(3 * 86400);
        assertEquals(DateTimeFormatter.ofPattern("dd-MMM-yyyy").withZone(ZoneId.systemDefault()).format(old), DateUtils.ago(old.toString()));
        Instant hours = now.minusSeconds(2 * 3600);
        assertEquals(DateTimeFormatter.ofPattern("h:mm a").withZone(ZoneId.systemDefault()).format(hours), DateUtils.ago3(hours.toString()));
        LocalDateTime local = LocalDateTime.now();
        LocalDateTime afterNoon = local.minusHours(1);
        // Moves to hour 12 of the same or previous day: from 17:40 it subtracts 5 hours, from
        // 05:40 it subtracts 17, so the gap to local always stays between 1 and 24 hours.
        afterNoon = afterNoon.minusHours((afterNoon.getHour() + 12) % 24);
        assertEquals(Duration.between(afterNoon, local).toHours() + " hours ago",
                DateUtils.ago1(afterNoon.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
    }

    @Test
    public void datesAreReformattedOrFallBack() {
        assertEquals("05-11-2026", DateUtils.simpleDate2("2026-11-05T10:00:00.000000Z"));
        assertNull(DateUtils.simpleDate2("2026-11-05"));
        assertEquals("Please add", DateUtils.getMonth(null));
        assertEquals("2026/11/05", DateUtils.ago6("2026-11-05T12:00:00Z"));
    }

    @Test
    public void amountsHaveNoFractionAndRoundHalfEven() {
        // 12.5 rounds half-even down to 12; only the end is checked, so any leading currency text
        // is ignored.
        assertTrue(DateUtils.formatAmount(RuntimeEnvironment.getApplication(), 12.5).endsWith("12"));
    }
}
