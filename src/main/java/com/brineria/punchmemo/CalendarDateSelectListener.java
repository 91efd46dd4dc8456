/*
 * Turns a date picked in the reminder calendar into the shared solar date and refreshes the dialog
 * to match. A solar pick (type 0) is copied straight across, and a lunar pick (type 1) is
 * converted to solar first. The result is written into the static MemoReminder.selectedDate and
 * then pushed to the dialog title and the repeat spinner adapter.
 */
package com.brineria.punchmemo;

import com.brineria.punchmemo.calendar.LunarCalendar;
import com.brineria.punchmemo.calendar.LunarDate;
import com.brineria.punchmemo.calendar.OnDateChangedListener;

import java.util.Calendar;

final class CalendarDateSelectListener implements OnDateChangedListener {
	private MemoReminder owner;
	private final RepeatSpinnerAdapter adapter;
	
	CalendarDateSelectListener(MemoReminder w, RepeatSpinnerAdapter a) {
		owner = w;
		adapter = a;
	}
	
	@Override
	public final void onDateChanged(int type, boolean isLeapMonth, int year, int monthOfYear, int dayOut) {
		// Stored statically so that LunarDatePickerConfirmListener can later read the picked date
		// back in the same mode.
		MemoReminder.dialogMode = type;
 		LunarDate baseLunarDate = new LunarDate();
 		if( type == 0 ) {
 			baseLunarDate.solarYear = (short)year;
 			baseLunarDate.solarMonth = (byte)(monthOfYear + 1); 
 			baseLunarDate.solarDay  = (byte)dayOut;
 		} else if( type == 1 ) {
 			baseLunarDate.lunarYear = (short) year;
 			baseLunarDate.lunarMonth = (byte) (monthOfYear + 1); 
 			baseLunarDate.lunarDay  = (byte) dayOut;
 			baseLunarDate.isLeapMonth = isLeapMonth;
 			// The lines below read only the solar fields, so this call is relied on to fill them
 			// from the lunar ones.
 			LunarCalendar.convert(baseLunarDate, false);
 		}
 		MemoReminder.selectedDate.set(Calendar.YEAR, baseLunarDate.solarYear);
 		MemoReminder.selectedDate.set(Calendar.MONTH, baseLunarDate.solarMonth - 1);
 		MemoReminder.selectedDate.set(Calendar.DATE, baseLunarDate.solarDay);
 		MemoReminder.updateKoreanDialogTitle(owner, owner.dialog, MemoReminder.repeatOption, type, baseLunarDate, MemoReminder.selectedDate); 
 		// The adapter gets the new base date before notifyDataSetChanged, so its rows are redrawn
 		// against that date.
 		adapter.setBaseDate(type, MemoReminder.selectedDate);
 		adapter.notifyDataSetChanged();
	}
}
