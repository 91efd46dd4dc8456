/*
 * Reacts to a repeat choice in the reminder dialog's spinner. It stores the choice in
 * MemoReminder's static state, switches the lunar date picker to the matching mode, and redraws
 * the dialog title. In dialog mode 1, the selected solar date is first run through the lunar
 * conversion.
 */
package com.brineria.punchmemo;

import android.view.View;
import android.widget.AdapterView;

import com.brineria.punchmemo.calendar.LunarCalendar;
import com.brineria.punchmemo.calendar.LunarDate;
import com.brineria.punchmemo.calendar.LunarDatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Listener for selecting lunar calendar from spinner list
 */
public final class LunarDateSelectedListener implements AdapterView.OnItemSelectedListener {

	private MemoReminder state;
	private LunarDatePicker picker;
	
	public LunarDateSelectedListener(final MemoReminder state, final LunarDatePicker picker) {
		this.state = state;
		this.picker = picker;
	}
	
	@Override
	public final void onItemSelected(final AdapterView parent, final View view, final int position, final long id) {
		// Spinner positions are offset by two, so position 0 stores repeat option 2 and position 3
		// stores 5.
		MemoReminder.repeatOption = position + 2;
		
		final LunarDate lunarDate = new LunarDate();
		if (MemoReminder.dialogMode == 1) {
			lunarDate.solarYear = (short)MemoReminder.selectedDate.get(Calendar.YEAR);
			// Calendar months count from 0, hence the plus one.
			lunarDate.solarMonth = (byte)(MemoReminder.selectedDate.get(Calendar.MONTH)+1);
			lunarDate.solarDay = (byte)MemoReminder.selectedDate.get(Calendar.DAY_OF_MONTH);
			LunarCalendar.convert(lunarDate, true);
		} 

		// get picker mode according to repeat option
		final int pickerMode = MemoReminder.mapRepeatToInterval(MemoReminder.repeatOption);
		
		// update picker mode
		picker.setMode(pickerMode);			

		// update repeat strings
		final Locale currentLocale = state.context.getResources().getConfiguration().locale;
		// Only the Korean title variant takes the dialog mode and the lunar date. Outside dialog
		// mode 1, that date is passed without conversion.
		if (currentLocale.equals(Locale.KOREA) || currentLocale.equals(Locale.KOREAN)) {
			MemoReminder.updateKoreanDialogTitle(state, state.dialog, MemoReminder.repeatOption, MemoReminder.dialogMode, lunarDate, MemoReminder.selectedDate);
		} else {
			MemoReminder.updateDialogTitle(state, state.dialog, MemoReminder.repeatOption, MemoReminder.selectedDate);
		}
	}

	@Override
	public final void onNothingSelected(final AdapterView parent) {
		// leave this blank
	}

}
