/*
 * Checks LunarCalendar.convert in both directions on a LunarDate: with true it fills the lunar
 * fields from the solar ones, and with false it fills the solar fields from the lunar fields and
 * the leap flag. Both helpers assert that convert returns true, so a date the table can't convert
 * fails inside the helper, not at a later field check. The cases are a new year, a leap month, and
 * two years where the Korean reckoning differs from the Chinese.
 */
package com.brineria.punchmemo.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Solar and Korean lunar dates through LunarCalendar and its month table.
 */
@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

    /**
     * Sets only the solar fields; the lunar fields keep their defaults until convert fills them.
     */
    private static LunarDate toLunar(int y, int m, int d) {
        LunarDate date = new LunarDate();
        date.solarYear = (short) y;
        date.solarMonth = (byte) m;
        date.solarDay = (byte) d;
        assertTrue(LunarCalendar.convert(date, true));
        return date;
    }

    private static LunarDate toSolar(int y, int m, int d, boolean leap) {
        LunarDate date = new LunarDate();
        date.lunarYear = (short) y;
        date.lunarMonth = (byte) m;
        date.lunarDay = (byte) d;
        // The flag picks which of the two months sharing a number is meant.
        date.isLeapMonth = leap;
        assertTrue(LunarCalendar.convert(date, false));
        return date;
    }

    @Test
    public void newYearConvertsBothWays() {
        // The solar date 2024-02-10 is lunar 1/1, the first day of the lunar year.
        LunarDate lunar = toLunar(2024, 2, 10);
        assertEquals(2024, lunar.lunarYear);
        assertEquals(1, lunar.lunarMonth);
        assertEquals(1, lunar.lunarDay);
        assertFalse(lunar.isLeapMonth);

        LunarDate solar = toSolar(2024, 1, 1, false);
        assertEquals(2024, solar.solarYear);
        assertEquals(2, solar.solarMonth);
        assertEquals(10, solar.solarDay);
    }

    @Test
    public void leapMonthFollowsTheRegularMonthOfTheSameNumber() {
        // 2023 has a leap 2nd month: 2/1 is 2/20, leap 2/1 is 3/22, 3/1 is 4/20.
        LunarDate leap = toLunar(2023, 3, 22);
        // A leap month keeps the number of the month before it; only isLeapMonth tells the two
        // apart.
        assertEquals(2, leap.lunarMonth);
        assertEquals(1, leap.lunarDay);
        assertTrue(leap.isLeapMonth);

        LunarDate afterLeap = toLunar(2023, 4, 20);
        // The month after the leap month is numbered 3, so the leap month does not shift the later
        // numbers.
        assertEquals(3, afterLeap.lunarMonth);
        assertEquals(1, afterLeap.lunarDay);
        assertFalse(afterLeap.isLeapMonth);

        LunarDate regular = toSolar(2023, 2, 1, false);
        assertEquals(2, regular.solarMonth);
        assertEquals(20, regular.solarDay);
        // The same lunar numbers with the leap flag give a date 30 days later, 22 March against 20
        // February.
        LunarDate leapSolar = toSolar(2023, 2, 1, true);
        assertEquals(3, leapSolar.solarMonth);
        assertEquals(22, leapSolar.solarDay);
    }

    @Test
    public void koreanCalendarWhereItDiffersFromTheChinese() {
        // 2012: the Korean leap month is the 3rd (the Chinese one the 4th).
        LunarDate lunar = toLunar(2012, 4, 21);
        assertEquals(3, lunar.lunarMonth);
        assertTrue(lunar.isLeapMonth);
        // 2027: Korean new year on 2/7 (Chinese 2/6).
        LunarDate newYear = toSolar(2027, 1, 1, false);
        assertEquals(2, newYear.solarMonth);
        assertEquals(7, newYear.solarDay);
    }
}
