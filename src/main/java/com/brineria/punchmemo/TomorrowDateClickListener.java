/*
 * Moves the reminder date dialog to tomorrow. onClick computes tomorrow, stores it in the static
 * MemoReminder.selectedDate and re-initialises the picker in its current gregorian or lunar mode.
 * It then refreshes the dialog title and the repeat adapter.
 */
package com.brineria.punchmemo;

import android.view.View;

import com.brineria.punchmemo.calendar.LunarCalendar;
import com.brineria.punchmemo.calendar.LunarDate;
import com.brineria.punchmemo.calendar.LunarDatePicker;
import com.brineria.punchmemo.calendar.OnDateChangedListener;

import java.util.Calendar;

final class TomorrowDateClickListener implements View.OnClickListener {

	private MemoReminder host;
	private final LunarDatePicker picker;
	private final OnDateChangedListener calendarState;
	private final RepeatSpinnerAdapter adapter;
	
	TomorrowDateClickListener(MemoReminder _host, LunarDatePicker _picker, OnDateChangedListener _calenderState, RepeatSpinnerAdapter _adapter) {
		host = _host;
		picker = _picker;
		calendarState = _calenderState;
		adapter = _adapter;
	}
	
    @Override
    public final void onClick(View v) {
    	Calendar tomorrow = Calendar.getInstance();
    	// add() rolls over month and year ends, so 31 December becomes 1 January of the next year.
    	tomorrow.add(Calendar.DAY_OF_MONTH, 1);

		LunarDate ldate = new LunarDate();
		ldate.solarYear = (short)tomorrow.get(Calendar.YEAR);
		// Calendar months start at 0 and LunarDate months at 1, so a December tomorrow gives MONTH
		// 11 and solarMonth 12.
		ldate.solarMonth = (byte)(tomorrow.get(Calendar.MONTH) + 1);
		ldate.solarDay = (byte)tomorrow.get(Calendar.DAY_OF_MONTH);
		
		MemoReminder.selectedDate.set(Calendar.YEAR, ldate.solarYear);
		MemoReminder.selectedDate.set(Calendar.MONTH, ldate.solarMonth - 1);
		MemoReminder.selectedDate.set(Calendar.DAY_OF_MONTH, ldate.solarDay);

		// Reading the mode from the picker keeps it showing the same calendar type after the jump.
		MemoReminder.dialogMode = picker.getLunarMode();
		
		// 0: gregorian, 1: lunar
		if (MemoReminder.dialogMode == 0) {
			picker.init(0, 
					false, 
					ldate.solarYear, 
					ldate.solarMonth - 1, 
					ldate.solarDay, 
					calendarState);
		} else if (MemoReminder.dialogMode == 1) {
			// The lunar fields passed to the picker are read from ldate after this conversion, and
			// the picker again takes month minus 1.
			LunarCalendar.convert(ldate, true);
			
			picker.init(1, 
					ldate.isLeapMonth, 
					ldate.lunarYear, 
					ldate.lunarMonth - 1, 
					ldate.lunarDay, 
					calendarState);
		}
		
		MemoReminder.updateKoreanDialogTitle(host, 
				host.dialog, 
				MemoReminder.repeatOption, 
				picker.getLunarMode(), 
				ldate, 
				MemoReminder.selectedDate);
		// The adapter must get the new base date before it is notified, or the repeat entries
		// would still describe the old date.
		adapter.setBaseDate(MemoReminder.dialogMode, MemoReminder.selectedDate);
		adapter.notifyDataSetChanged();
    }
}
