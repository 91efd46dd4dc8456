/*
 * Robolectric tests for the month calendar. A memo inserted through the application's database
 * must mark its day in the grid. Tapping that day must start a day-list intent whose date range
 * holds the memo's time. The month picker's result must move the calendar to the picked month. The
 * two helpers build fixed dates and start the calendar on a given month.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoCalendarActivityTest {

	private static Calendar day(int year, int month, int date) {
		Calendar day = Calendar.getInstance();
		// clear() zeroes every field first, so seconds and milliseconds are 0 and the same
		// arguments give the same instant; 10:30 keeps the time well inside the day.
		day.clear();
		day.set(year, month, date, 10, 30);
		return day;
	}

	private static MemoCalendarActivity showMonthOf(Calendar date) {
		// setup() takes the activity through create, start and resume, so its grid and fields are
		// built before the test reads them.
		return Robolectric.buildActivity(MemoCalendarActivity.class,
				new Intent().putExtra("start_date", date)).setup().get();
	}

	@Test
	public void dayWithAMemoIsMarkedAndItsTapOpensThatDaysList() {
		MemoItem memo = new MemoItem();
		memo.title = "dentist";
		memo.content = memo.lineChecked = memo.paintUri = "";
		memo.createdTime = memo.modifiedTime = day(2026, Calendar.MARCH, 12).getTimeInMillis();
		((MemoApplication) RuntimeEnvironment.getApplication()).getDatabase().insertMemo(memo);

		MemoCalendarActivity calendar = showMonthOf(day(2026, Calendar.MARCH, 1));
		// markedDays is read by day of month here: index 12 is the memo's day and 13 the day
		// after, which has no memo.
		assertTrue(calendar.markedDays[12]);
		assertFalse(calendar.markedDays[13]);

		GridView grid = (GridView) calendar.findViewById(R.id.grid_calendar);
		// A cell's position is leadingCells + day - 1, so day 12 is at leadingCells + 11.
		grid.performItemClick(null, calendar.leadingCells + 11, 0);
		Intent list = shadowOf(calendar).getNextStartedActivity();
		assertEquals("com.brineria.punchmemo.action.LIST_DAY_MEMO", list.getAction());
		Calendar first = (Calendar) list.getSerializableExtra("start_date");
		Calendar last = (Calendar) list.getSerializableExtra("end_date");
		assertTrue(first.getTimeInMillis() <= memo.createdTime && memo.createdTime <= last.getTimeInMillis());
		// The range must hold the memo's time and end on the 12th, not run on into the next day.
		assertEquals(12, last.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void monthPickerMovesTheCalendar() {
		MemoCalendarActivity calendar = showMonthOf(day(2026, Calendar.MARCH, 1));
		calendar.findViewById(R.id.text_month_title).performClick();
		Intent pick = shadowOf(calendar).getNextStartedActivity();

		MonthSelectActivity picker = Robolectric.buildActivity(MonthSelectActivity.class, pick).setup().get();
		picker.findViewById(R.id.button_next_year).performClick();
		((GridView) picker.findViewById(R.id.grid_month)).performItemClick(null, Calendar.JULY, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

		// Hands the picker's result back to the calendar as the reply to the request it started.
		shadowOf(calendar).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals(2027, calendar.month.get(Calendar.YEAR));
		assertEquals(Calendar.JULY, calendar.month.get(Calendar.MONTH));
	}
}
