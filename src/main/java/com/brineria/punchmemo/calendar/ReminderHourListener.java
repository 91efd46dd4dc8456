/*
 * Hour-picker handler that stores ReminderTimePicker's hour in 24-hour form and redraws.
 */
package com.brineria.punchmemo.calendar;

final class ReminderHourListener implements OnValueChangedListener
{
	private ReminderTimePicker picker;
	
	ReminderHourListener(ReminderTimePicker picker)
	{
		this.picker = picker;
	}

	@Override
	public final void onValueChanged(int newValue)
	{
		picker.hour = newValue;
		
		// In 12-hour view a picked 12 counts as 0 before the pm shift, so 12 am gives 0, 12 pm
		// gives 12 and 3 pm gives 15.
		if (!picker.is24HourView)
		{
			if (picker.hour == 12)
			{
				picker.hour = 0;
			}

			if (!picker.isAm)
			{
				picker.hour += 12;
			}
		}

		picker.updateDisplay();
	}
}
