/*
 * Tests FileNameUtil helpers: marking calendar event ids, masking locked titles, computing a
 * repeating reminder's next time, and building repeat text. Reminder tests pass a repeat code and
 * a lunar flag (0 solar, 1 lunar) with a first time and a now, and expect a time of day equal to
 * the first time's.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brineria.punchmemo.calendar.LunarDate;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The FileNameUtil rules the memo jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FileNameUtilTest {

	/**
	 * Builds a local time with a 1-based month; clear() zeroes seconds and milliseconds, so
	 * results compare exactly.
	 */
	private static long at(int year, int month, int day, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day, hour, minute);
		return cal.getTimeInMillis();
	}

	@Test
	public void calendarEventIdsKeepTheirMarkAndRoundTrip() {
		long eventId = 4242L;
		long marked = FileNameUtil.setHighBit(eventId);
		assertTrue(marked > 0);
		assertTrue(FileNameUtil.isHighBitSet(marked));
		assertFalse(FileNameUtil.isHighBitSet(eventId));
		// -1 has every bit set yet is not read as marked, and a marked id stays positive.
		assertFalse(FileNameUtil.isHighBitSet(-1L));
		assertEquals(eventId, FileNameUtil.clearHighBit(marked));
	}

	@Test
	public void lockedTitlesShowOnlyTheirFirstThreeCharacters() {
		// Titles longer than three characters keep three and gain "***"; "ab" stays as is, and
		// null gives an empty string.
		assertEquals("Dia***", FileNameUtil.maskString("Diary of secrets"));
		assertEquals("ab", FileNameUtil.maskString("ab"));
		assertEquals("", FileNameUtil.maskString(null));
	}

	@Test
	public void repeatingRemindersMoveToTheirNextOccurrence() {
		// Friday 2025-03-07 09:00 as the first time, now Friday 2025-03-14 10:00.
		long first = at(2025, 3, 7, 9, 0);
		// Now is one week and one hour after the first time, so today's 9:00 has passed.
		long now = at(2025, 3, 14, 10, 0);
		// Code 3 (daily) gives 9:00 on the day after now.
		assertEquals(at(2025, 3, 15, 9, 0), FileNameUtil.nextReminderTime(3, 0, first, now));
		// every weekday skips the weekend
		assertEquals(at(2025, 3, 17, 9, 0), FileNameUtil.nextReminderTime(4, 0, first, now));
		// Code 5 (weekly) gives the same weekday one week after now.
		assertEquals(at(2025, 3, 21, 9, 0), FileNameUtil.nextReminderTime(5, 0, first, now));
		// monthly: the first Friday of April
		assertEquals(at(2025, 4, 4, 9, 0), FileNameUtil.nextReminderTime(6, 0, first, now));
		// monthly on the day: the 7th of April
		assertEquals(at(2025, 4, 7, 9, 0), FileNameUtil.nextReminderTime(7, 0, first, now));
		// Code 8 with flag 0 (solar yearly) gives the first time's month and day one year later.
		assertEquals(at(2026, 3, 7, 9, 0), FileNameUtil.nextReminderTime(8, 0, first, now));
		// a reminder still ahead keeps its own time
		assertEquals(at(2025, 3, 20, 9, 0), FileNameUtil.nextReminderTime(3, 0, at(2025, 3, 20, 9, 0), now));
	}

	@Test
	public void repeatTextNamesTheDayItRepeatsOn() {
		Context context = RuntimeEnvironment.getApplication();
		Calendar friday = Calendar.getInstance();
		friday.setTimeInMillis(at(2025, 3, 7, 9, 0));
		// With code 5 the text begins with the weekly label and names the weekday of the given
		// calendar.
		String weekly = FileNameUtil.getRepeatDescription(context, 5, 0, friday, null);
		assertTrue(weekly, weekly.startsWith(context.getString(R.string.edit_reminder_repeat_weekly)));
		assertTrue(weekly, weekly.contains("Friday"));

		LunarDate lunar = new LunarDate();
		lunar.lunarMonth = 2;
		lunar.lunarDay = 8;
		// With flag 1 the month and day come from the LunarDate (2 and 8); with flag 0 the solar 3
		// and 7 are used.
		String yearly = FileNameUtil.getRepeatDescription(context, 8, 1, friday, lunar);
		assertTrue(yearly, yearly.startsWith(context.getString(R.string.edit_reminder_repeat_yearly_lunar)));
		assertTrue(yearly, yearly.contains(context.getString(R.string.data_month_day, 2, 8)));
		assertTrue(FileNameUtil.getRepeatDescription(context, 8, 0, friday, lunar)
				.contains(context.getString(R.string.data_month_day, 3, 7)));
	}

	@Test
	public void lunarYearlyReminderFollowsTheLunarNewYear() {
		// Lunar new year: 2024-02-10 and 2025-01-29.
		assertEquals(at(2025, 1, 29, 8, 0),
				FileNameUtil.nextReminderTime(8, 1, at(2024, 2, 10, 8, 0), at(2024, 3, 1, 12, 0)));
	}
}
