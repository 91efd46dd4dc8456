/*
 * Month-picker handler for LunarDatePicker. It turns the 1-based picked value into the 0-based
 * month, clamps the day, redraws, refreshes the day range and notifies listeners.
 */
package com.brineria.punchmemo.calendar;

final class MonthChangeListener implements OnValueChangedListener
{
	private LunarDatePicker	picker;

	MonthChangeListener(LunarDatePicker picker)
	{
		this.picker = picker;
	}

	@Override
	public final void onValueChanged(int newValue)
	{
		picker.month = newValue - 1;
		LunarDatePicker.clampDay(picker);

		picker.updateDisplay();
		picker.updateDayRange();
		picker.notifyDateChanged();
	}
}
