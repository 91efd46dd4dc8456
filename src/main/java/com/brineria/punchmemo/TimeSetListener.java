/*
 * Writes the picked time into the shared calendar and redraws the anchor view.
 */
package com.brineria.punchmemo;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	private MemoEditTimeClickListener owner;
	private final Calendar calendar;
	private final View anchorView;

	TimeSetListener(MemoEditTimeClickListener me, Calendar c, View a) {
		owner = me;
		calendar = c;
		anchorView = a;
	}

	@Override
	public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Only the hour and minute change; the calendar's date part is kept.
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		MemoEditActivity.updateDateView(owner.activity, anchorView, calendar);
		// Cleared after use, so a later time picker cannot find this one still set.
		owner.activity.timePickerDialog = null;
	}
}
