/*
 * Date-change callback for the reminder date picker. It copies the picked date into the shared
 * selected date, resets to solar mode, and refreshes the dialog title and the repeat list from
 * that date.
 */
package com.brineria.punchmemo;

import com.brineria.punchmemo.calendar.OnDateChangedListener;

import java.util.Calendar;

final class DateSelectionListener implements OnDateChangedListener
{
	private final RepeatSpinnerAdapter repeatSpinnerAdapter;
	private MemoReminder owner;
	
	DateSelectionListener(MemoReminder owner, RepeatSpinnerAdapter repeatSpinnerAdapter)
	{
		this.owner = owner;
		this.repeatSpinnerAdapter = repeatSpinnerAdapter;
	}

	@Override
	public final void onDateChanged(int calendarMode, boolean isLeap, int year, int month, int day)
	{
		// Mode 0 is set whatever calendarMode is; calendarMode and isLeap are not read.
		MemoReminder.dialogMode = 0;
		MemoReminder.selectedDate.set(Calendar.YEAR, year);
		MemoReminder.selectedDate.set(Calendar.MONTH, month);
		MemoReminder.selectedDate.set(Calendar.DAY_OF_MONTH, day);
		MemoReminder.updateDialogTitle(this.owner, this.owner.dialog, MemoReminder.repeatOption, MemoReminder.selectedDate);
		repeatSpinnerAdapter.setBaseDate(0, MemoReminder.selectedDate);
		repeatSpinnerAdapter.notifyDataSetChanged();
	}
}
