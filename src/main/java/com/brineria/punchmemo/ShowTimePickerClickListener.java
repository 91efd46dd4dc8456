/*
 * Opens a time picker preset to the hour and minute of the shared selected date, in 12-hour form.
 * The chosen time goes to a set listener that also receives the held view.
 */
package com.brineria.punchmemo;

import android.app.TimePickerDialog;
import android.view.View;

import java.util.Calendar;

final class ShowTimePickerClickListener implements View.OnClickListener
{
	final MemoReminder owner;
	private final View view;
	
	ShowTimePickerClickListener(MemoReminder owner, View view)
	{
		this.owner = owner;
		this.view = view;
	}
	
	@Override
	public final void onClick(View anotherView)
	{
		TimePickerDialog timePicker = new TimePickerDialog(owner.context, new TimePickerSetListener(this, this.view), MemoReminder.selectedDate.get(Calendar.HOUR_OF_DAY), MemoReminder.selectedDate.get(Calendar.MINUTE), false);
		timePicker.show();
	}
}
