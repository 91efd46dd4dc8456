package com.brineria.punchmemo.calendar;

final class DayChangeListener implements OnValueChangedListener
{
	private LunarDatePicker	picker;

	DayChangeListener(LunarDatePicker picker)
	{
		this.picker = picker;
	}

	@Override
	public final void onValueChanged(int newValue)
	{
		// Unlike year and month, a day change needs no clamp: the day picker's range already fits.
		picker.day = newValue;
		picker.updateDisplay();
		picker.notifyDateChanged();
	}

}
