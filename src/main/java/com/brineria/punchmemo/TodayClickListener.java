/*
 * Resets the reminder dialog's picker to today's solar date and forces solar mode. It then
 * refreshes the title and the repeat list from the shared selected date.
 */
package com.brineria.punchmemo;

import android.view.View;

import com.brineria.punchmemo.calendar.LunarDatePicker;
import com.brineria.punchmemo.calendar.OnDateChangedListener;

import java.util.Calendar;

final class TodayClickListener implements View.OnClickListener
{
	private MemoReminder owner;
	private final LunarDatePicker mDatePicker;
	private final OnDateChangedListener mOnDateChangedListener;
	private final RepeatSpinnerAdapter repeatSpinnerAdapter;
	
	TodayClickListener(MemoReminder owner, LunarDatePicker datePicker, OnDateChangedListener onDateChangedListener, RepeatSpinnerAdapter repeatSpinnerAdapter)
	{
		this.owner = owner;
		this.mDatePicker = datePicker;
		this.mOnDateChangedListener = onDateChangedListener;
		this.repeatSpinnerAdapter = repeatSpinnerAdapter;
	}
	
	public final void onClick(View v)
	{
		// 날짜를 오늘로 초기화
		final Calendar calendar = Calendar.getInstance();
		MemoReminder.dialogMode = 0;
		// The month passes through zero-based as Calendar gives it, the same as in the solar init
		// of the other shortcut listeners.
		mDatePicker.init(0, false, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), mOnDateChangedListener);
		// The title reads the shared selected date, which this listener itself never sets.
		MemoReminder.updateDialogTitle(this.owner, this.owner.dialog, MemoReminder.repeatOption, MemoReminder.selectedDate);
		repeatSpinnerAdapter.setBaseDate(0, MemoReminder.selectedDate);
		repeatSpinnerAdapter.notifyDataSetChanged();
	}
}
