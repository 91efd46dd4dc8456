/*
 * Opens a time picker preset from the shared selected date in 12-hour form. The picker is stored
 * in owner.timePickerDialog, and a cancel listener is attached before it is shown, so the set
 * listener gets the chosen time together with the held view.
 */
package com.brineria.punchmemo;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

final class TimePickClickListener implements View.OnClickListener
{
	final MemoReminder owner;
	private final View view;
	
	TimePickClickListener(MemoReminder owner, View view)
	{
		this.owner = owner;
		this.view = view;
	}
	
	@Override
	public final void onClick(View anotherView)
	{
		owner.timePickerDialog = new TimePickerDialog(owner.context, new ReminderTimeSetListener(this, this.view), MemoReminder.selectedDate.get(Calendar.HOUR_OF_DAY), MemoReminder.selectedDate.get(Calendar.MINUTE), false);
		owner.timePickerDialog.setOnCancelListener(new DialogDismissCancelListener2(this));
		owner.timePickerDialog.show();
	}
}
