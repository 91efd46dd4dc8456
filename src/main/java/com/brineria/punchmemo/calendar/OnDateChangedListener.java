package com.brineria.punchmemo.calendar;

public interface OnDateChangedListener
{
	/**
	 * mode follows the picker: 0 for solar dates, 1 for lunar. month is 0-based.
	 */
	void onDateChanged(int mode, boolean isLeapMonth, int year, int month, int day);
}
