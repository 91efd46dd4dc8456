package com.brineria.punchmemo;

import android.content.DialogInterface;

import com.brineria.punchmemo.calendar.LunarDatePicker;

import java.util.Calendar;

final class DatePickerOkListener implements DialogInterface.OnClickListener
{
	private MemoReminder owner;
	private final LunarDatePicker mDatePicker;
	
	DatePickerOkListener(MemoReminder owner, LunarDatePicker datePicker)
	{
		this.owner = owner;
		this.mDatePicker = datePicker;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		mDatePicker.clearFocus();
		// Only date fields are replaced, so the time chosen earlier stays in the millis given to
		// setReminder. The dialog reference is then dropped.
		MemoReminder.selectedDate.set(Calendar.YEAR, mDatePicker.getYear());
		MemoReminder.selectedDate.set(Calendar.MONTH, mDatePicker.getMonth());
		MemoReminder.selectedDate.set(Calendar.DAY_OF_MONTH, mDatePicker.getDayOfMonth());
		this.owner.setReminder(MemoReminder.repeatOption, MemoReminder.dialogMode, MemoReminder.selectedDate.getTimeInMillis());
		MemoReminder.clearDialog(this.owner);
	}
}
