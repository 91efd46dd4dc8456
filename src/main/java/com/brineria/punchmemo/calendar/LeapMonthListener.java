/*
 * Checkbox handler for LunarDatePicker's leap-month flag. It stores the flag and clamps the day,
 * because the month length can change, then redraws and notifies date listeners.
 */
package com.brineria.punchmemo.calendar;

import android.widget.CompoundButton;

final class LeapMonthListener implements CompoundButton.OnCheckedChangeListener
{
	private LunarDatePicker	picker;

	LeapMonthListener(LunarDatePicker picker)
	{
		this.picker = picker;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked)
	{
		picker.isLeapMonth = isChecked;
		LunarDatePicker.clampDay(picker);

		picker.updateDisplay();
		picker.notifyDateChanged();
	}
}
