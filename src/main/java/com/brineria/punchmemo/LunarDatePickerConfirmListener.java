/*
 * Applies the date chosen in the lunar/solar date picker dialog. Whether the picker's year, month
 * and day are solar or lunar depends on the static MemoReminder.dialogMode, last set by
 * CalendarDateSelectListener. A lunar date is converted to solar, written into
 * MemoReminder.selectedDate, and passed as milliseconds to owner.setReminder before the dialog
 * state is cleared.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

import com.brineria.punchmemo.calendar.LunarCalendar;
import com.brineria.punchmemo.calendar.LunarDate;
import com.brineria.punchmemo.calendar.LunarDatePicker;

import java.util.Calendar;

final class LunarDatePickerConfirmListener implements DialogInterface.OnClickListener {
	private MemoReminder owner;
	private final LunarDatePicker picker;

	LunarDatePickerConfirmListener(MemoReminder w, LunarDatePicker p) {
		owner = w;
		picker = p;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		picker.clearFocus();
		int year = picker.getYear();
		int month = picker.getMonth();
		int day = picker.getDayOfMonth();
		
	    LunarDate baseLunarDate = new LunarDate();
	    if( MemoReminder.dialogMode == 0 ) {
	    	baseLunarDate.solarYear = (short)year;
			baseLunarDate.solarMonth = (byte) (month + 1); 
			baseLunarDate.solarDay  = (byte) day;
	    } else if( MemoReminder.dialogMode == 1 ) {
	    	baseLunarDate.lunarYear = (short) year;
			baseLunarDate.lunarMonth = (byte) (month + 1); 
			baseLunarDate.lunarDay  = (byte) day;
			baseLunarDate.isLeapMonth = picker.getIsLeapMonth();
			LunarCalendar.convert(baseLunarDate, false);
	    }
		// Only the date fields are set, so selectedDate keeps whatever time of day it already had.
		MemoReminder.selectedDate.set(Calendar.YEAR, baseLunarDate.solarYear);
		MemoReminder.selectedDate.set(Calendar.MONTH, baseLunarDate.solarMonth - 1);
		MemoReminder.selectedDate.set(Calendar.DATE, baseLunarDate.solarDay);
		owner.setReminder(MemoReminder.repeatOption, MemoReminder.dialogMode, MemoReminder.selectedDate.getTimeInMillis() );
		// Cleared only after setReminder has read the shared static state.
		MemoReminder.clearDialog(owner);
	}
}
