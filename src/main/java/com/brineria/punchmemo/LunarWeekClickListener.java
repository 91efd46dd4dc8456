/*
 * Moves the reminder dialog to the date seven days from today, in whichever calendar mode the
 * picker shows now. The solar date is stored in the shared selected date, and the picker is
 * re-initialised in solar form or in converted lunar form. The title and the repeat list are then
 * refreshed.
 */
package com.brineria.punchmemo;

import android.view.View;

import com.brineria.punchmemo.calendar.LunarCalendar;
import com.brineria.punchmemo.calendar.LunarDate;
import com.brineria.punchmemo.calendar.LunarDatePicker;
import com.brineria.punchmemo.calendar.OnDateChangedListener;

import java.util.Calendar;

final class LunarWeekClickListener implements View.OnClickListener
{
	private MemoReminder owner;
	private final LunarDatePicker mDatePicker;
	private final OnDateChangedListener mOnDateChangedListener;
	private final RepeatSpinnerAdapter repeatSpinnerAdapter;
	
	LunarWeekClickListener(MemoReminder owner, LunarDatePicker datePicker, OnDateChangedListener onDateLunarChangedListener, RepeatSpinnerAdapter repeatSpinnerAdapter)
	{
		this.owner = owner;
		this.mDatePicker = datePicker;
		this.mOnDateChangedListener = onDateLunarChangedListener;
		this.repeatSpinnerAdapter = repeatSpinnerAdapter;
	}
	
	public final void onClick(View v)
	{
		// 음력 또는 양력의 7일 뒤를 새로운 기준집합으로 변경
		final Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 7);
		LunarDate lunar = new LunarDate();
		// LunarDate holds a one-based month, so Calendar's zero-based month gets one added here
		// and taken off again below; e.g. index 2 becomes 3 and is stored back as 2.
		lunar.solarYear = (short)calendar.get(Calendar.YEAR);
		lunar.solarMonth = (byte)(calendar.get(Calendar.MONTH) + 1);
		lunar.solarDay = (byte)calendar.get(Calendar.DAY_OF_MONTH);
		MemoReminder.selectedDate.set(Calendar.YEAR, lunar.solarYear);
		MemoReminder.selectedDate.set(Calendar.MONTH, lunar.solarMonth - 1);
		MemoReminder.selectedDate.set(Calendar.DAY_OF_MONTH, lunar.solarDay);
		MemoReminder.dialogMode = mDatePicker.getLunarMode();
		// Only modes 0 and 1 re-initialise the picker; any other mode leaves it as it was.
		if (MemoReminder.dialogMode == 0)
			mDatePicker.init(0, false, lunar.solarYear, lunar.solarMonth - 1, lunar.solarDay, mOnDateChangedListener);
		else if (MemoReminder.dialogMode == 1)
		{
			LunarCalendar.convert(lunar, true);
			// After conversion, the lunar fields, leap-month flag included, go to the picker with
			// the month made zero-based again.
			mDatePicker.init(1, lunar.isLeapMonth, lunar.lunarYear, lunar.lunarMonth - 1, lunar.lunarDay, mOnDateChangedListener);
		}
		MemoReminder.updateKoreanDialogTitle(this.owner, this.owner.dialog, MemoReminder.repeatOption, mDatePicker.getLunarMode(), lunar, MemoReminder.selectedDate);
		repeatSpinnerAdapter.setBaseDate(MemoReminder.dialogMode, MemoReminder.selectedDate);
		repeatSpinnerAdapter.notifyDataSetChanged();
	}
}
