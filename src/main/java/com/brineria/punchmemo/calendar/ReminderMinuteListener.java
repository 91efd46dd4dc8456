/*
 * Minute-picker handler that copies the picked value into ReminderTimePicker.minute and redraws
 * the picker.
 */
package com.brineria.punchmemo.calendar;

final class ReminderMinuteListener implements OnValueChangedListener
{
	private ReminderTimePicker picker;
	
	ReminderMinuteListener(ReminderTimePicker picker)
	{
		this.picker = picker;
	}

	@Override
	public final void onValueChanged(int newValue)
	{
		picker.minute = newValue;
        picker.updateDisplay();
	}
}
