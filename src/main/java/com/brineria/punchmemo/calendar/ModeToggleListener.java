/*
 * Click handler that switches a LunarDatePicker between solar (mode 0) and lunar (mode 1). It
 * converts the picker's current date with LunarCalendar.convert and clamps the year to 1900–2089
 * before redrawing the date and mode display.
 */
package com.brineria.punchmemo.calendar;

import android.view.View;

final class ModeToggleListener implements View.OnClickListener
{
	private LunarDatePicker	picker;

	ModeToggleListener(LunarDatePicker picker)
	{
		this.picker = picker;
	}

	@Override
	public final void onClick(View v)
	{
		if (picker.mode == 0)
		{
			picker.mode = 1;
			LunarDate date = new LunarDate();
			date.solarYear = (short)picker.year;
			// The picker keeps a 0-based month while LunarDate months are 1-based, so December is
			// picker month 11 but solarMonth 12.
			date.solarMonth = (byte)(picker.month + 1);
			date.solarDay = (byte)picker.day;

			LunarCalendar.convert(date, true);

			picker.year = date.lunarYear;
			picker.month = date.lunarMonth - 1;
			picker.day = date.lunarDay;
			picker.isLeapMonth = date.isLeapMonth;
			
			// Lunar results outside the range snap to the first day of 1900 or to month 12 of
			// 2089. The day for 2089 comes from LunarCalendarHelper.getDaysInMonth, and the leap
			// flag is recomputed for that month.
			if (picker.year < 1900)
			{
				picker.year = 1900;
				picker.month = 0;
				picker.day = 1;
				picker.isLeapMonth = LunarCalendarHelper.isLeapMonthInYear(picker.year, picker.month + 1);
			} else if (picker.year > 2089)
			{
				picker.year = 2089;
				picker.month = 11;
				picker.day = LunarCalendarHelper.getDaysInMonth(false, picker.year, picker.month + 1);
				picker.isLeapMonth = LunarCalendarHelper.isLeapMonthInYear(picker.year, picker.month + 1);
			}
		} else if (picker.mode == 1)
		{
			picker.mode = 0;
			LunarDate date = new LunarDate();
			date.lunarYear = (short)picker.year;
			date.lunarMonth = (byte)(picker.month + 1);
			date.lunarDay = (byte)picker.day;
			date.isLeapMonth = picker.isLeapMonth;

			LunarCalendar.convert(date, false);

			picker.year = date.solarYear;
			picker.month = date.solarMonth - 1;
			picker.day = date.solarDay;
			
			// Solar results snap to the fixed bounds 1900-01-01 and 2089-12-31.
			if (picker.year < 1900)
			{
				picker.year = 1900;
				picker.month = 0;
				picker.day = 1;
			} else if (picker.year > 2089)
			{
				picker.year = 2089;
				picker.month = 11;
				picker.day = 31;
			}
		}
		
		picker.updateDisplay();
		picker.updateModeDisplay();
	}
}
