/*
 * Sets the reminder dialog's picker to tomorrow's solar date and forces solar mode. It then
 * refreshes the title and the repeat list from the shared selected date.
 */
package com.brineria.punchmemo;

import android.view.View;

import com.brineria.punchmemo.calendar.LunarDatePicker;
import com.brineria.punchmemo.calendar.OnDateChangedListener;

import java.util.Calendar;

final class TomorrowClickListener implements View.OnClickListener
{
	private MemoReminder owner;
	private final LunarDatePicker mDatePicker;
	private final OnDateChangedListener mOnDateChangedListener;
	private final RepeatSpinnerAdapter repeatSpinnerAdapter;
	
	TomorrowClickListener(MemoReminder owner, LunarDatePicker datePicker, OnDateChangedListener onDateChangedListener, RepeatSpinnerAdapter repeatSpinnerAdapter)
	{
		this.owner = owner;
		this.mDatePicker = datePicker;
		this.mOnDateChangedListener = onDateChangedListener;
		this.repeatSpinnerAdapter = repeatSpinnerAdapter;
	}
	
	public final void onClick(View v)
	{
		// 양력만 지원
		Calendar calendar = Calendar.getInstance();
		// Adding a day through Calendar rolls the month and year as needed, e.g. 31 December
		// becomes 1 January of the next year.
		calendar.add(Calendar.DATE, 1);
		MemoReminder.dialogMode = 0;
		mDatePicker.init(0, false, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), mOnDateChangedListener);
		// The title and repeat list use MemoReminder.selectedDate, which this listener does not
		// write.
		MemoReminder.updateDialogTitle(this.owner, this.owner.dialog, MemoReminder.repeatOption, MemoReminder.selectedDate);
		repeatSpinnerAdapter.setBaseDate(MemoReminder.dialogMode, MemoReminder.selectedDate);
		repeatSpinnerAdapter.notifyDataSetChanged();
	}
}
