package com.brineria.punchmemo.calendar;

public interface OnDateChangedListener
{
	/**
	 * mode follows the picker: 0 for solar dates, 1 for lunar.
	 */
	void onDateChanged(int year, boolean isLeapMonth, int month, int day, int mode);
}
