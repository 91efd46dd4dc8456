/*
 * Sets the reminder dialog's picker to the solar date seven days from today and forces solar mode.
 * It then refreshes the title and the repeat list.
 */
package com.brineria.punchmemo;

import android.view.View;

import com.brineria.punchmemo.calendar.LunarDatePicker;
import com.brineria.punchmemo.calendar.OnDateChangedListener;

import java.util.Calendar;

final class NextWeekClickListener implements View.OnClickListener
{
	private MemoReminder owner;
	private final LunarDatePicker mDatePicker;
	private final OnDateChangedListener mOnDateChangedListener;
	private final RepeatSpinnerAdapter repeatSpinnerAdapter;
	
	NextWeekClickListener(MemoReminder dialogActivity, LunarDatePicker datePicker, OnDateChangedListener onDateChangedListener, RepeatSpinnerAdapter repeatSpinnerAdapter)
	{
		this.owner = dialogActivity;
		this.mDatePicker = datePicker;
		this.mOnDateChangedListener = onDateChangedListener;
		this.repeatSpinnerAdapter = repeatSpinnerAdapter;
	}
	
	public final void onClick(View v)
	{
		// 양력의 7일 뒤를 새로운 기준집합으로 변경
		final Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, 7);
		
		MemoReminder.dialogMode = 0;
		// The picker gets Calendar's fields as they are, with the month still zero-based, and the
		// date listener is passed along again.
		mDatePicker.init(0, false, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), mOnDateChangedListener);
		// The title and repeat list read the shared selected date, not the local calendar; this
		// listener never writes that date itself.
		MemoReminder.updateDialogTitle(this.owner, this.owner.dialog, MemoReminder.repeatOption, MemoReminder.selectedDate);
		repeatSpinnerAdapter.setBaseDate(MemoReminder.dialogMode, MemoReminder.selectedDate);
		repeatSpinnerAdapter.notifyDataSetChanged();
	}
}
