/*
 * Year-picker handler for LunarDatePicker that stores the year, clamps the day, redraws, refreshes
 * the day range and notifies listeners.
 */
package com.brineria.punchmemo.calendar;

final class YearChangeListener implements OnValueChangedListener
{
	private LunarDatePicker	picker;

	YearChangeListener(LunarDatePicker picker)
	{
		this.picker = picker;
	}

	@Override
	public final void onValueChanged(int newValue)
	{
		picker.year = newValue;
		LunarDatePicker.clampDay(picker);

		picker.updateDisplay();
		picker.updateDayRange();
		picker.notifyDateChanged();
	}

}
