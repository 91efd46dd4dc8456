/*
 * Opens a time picker seeded with the shared calendar's hour and minute, shown in 12-hour form
 * because is24HourView is false. The calendar and view go to a TimeSetListener, and the dialog is
 * kept on the activity.
 */
package com.brineria.punchmemo;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

final class MemoEditTimeClickListener implements View.OnClickListener {

	final MemoEditActivity activity;
	private final Calendar calendar;
	private final View view;
	
	MemoEditTimeClickListener(MemoEditActivity _activity, Calendar _cal, View _view) {
		activity = _activity;
		calendar = _cal;
		view = _view;
	}
	
	@Override
	public final void onClick(View v) {
		activity.timePickerDialog = new TimePickerDialog(activity, new TimeSetListener(this, calendar, view),
				calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
		
		// The cancel listener is attached before show(), so even an immediate cancel reaches it.
		activity.timePickerDialog.setOnCancelListener(new PickerDismissListener(this));
		
		activity.timePickerDialog.show();
	}
}
