/*
 * Resets the reminder date dialog to today. onClick writes today's date into the static
 * MemoReminder.selectedDate, then re-initialises the picker in the mode it already shows. It then
 * refreshes the dialog title and the repeat adapter, so the picker, title and repeat list all show
 * the new date.
 */
package com.brineria.punchmemo;

import android.view.View;

import com.brineria.punchmemo.calendar.LunarCalendar;
import com.brineria.punchmemo.calendar.LunarDate;
import com.brineria.punchmemo.calendar.LunarDatePicker;
import com.brineria.punchmemo.calendar.OnDateChangedListener;

import java.util.Calendar;

final class CurrentDateClickListener implements View.OnClickListener {

	private MemoReminder host;
	private final LunarDatePicker picker;
	private final OnDateChangedListener calendarState;
	private final RepeatSpinnerAdapter adapter;

	CurrentDateClickListener(MemoReminder _host, LunarDatePicker _picker, OnDateChangedListener _calenderState, RepeatSpinnerAdapter _adapter) {
		host = _host;
		picker = _picker;
		calendarState = _calenderState;
		adapter = _adapter;
	}

    @Override
    public final void onClick(View v) {
		// Calendar months are zero-based and LunarDate months one-based. March therefore gives
		// MONTH 2 and solarMonth 3, and each write back subtracts 1 again.
		Calendar curCal = Calendar.getInstance();
		LunarDate ldate = new LunarDate();
		ldate.solarYear = (short)curCal.get(Calendar.YEAR);
		ldate.solarMonth = (byte)(curCal.get(Calendar.MONTH) + 1);
		ldate.solarDay = (byte)curCal.get(Calendar.DAY_OF_MONTH);
		
		MemoReminder.selectedDate.set(Calendar.YEAR, ldate.solarYear);
		MemoReminder.selectedDate.set(Calendar.MONTH, ldate.solarMonth - 1);
		MemoReminder.selectedDate.set(Calendar.DAY_OF_MONTH, ldate.solarDay);

		// The mode is read from the picker before init, so pressing this button keeps the picker
		// in the mode it already had.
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
			// The lunar fields passed to the picker are read from ldate after this conversion. The
			// picker takes a zero-based month, as the solar branch does.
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
		// The adapter gets the new base date before notifyDataSetChanged, so the repeat entries
		// are redrawn against today.
		adapter.setBaseDate(MemoReminder.dialogMode, MemoReminder.selectedDate);
		adapter.notifyDataSetChanged();
	}
}
