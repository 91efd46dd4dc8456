/*
 * Keeps a caller-owned Calendar in step with a DatePicker. Each change writes year, zero-based
 * month and day into that calendar and leaves its time fields as they were. The activity then
 * redraws the given view from the calendar.
 */
package com.brineria.punchmemo;

import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Stores the picked date in the calendar and updates the date view.
 */
final class MemoEditDateChangedListener implements DatePicker.OnDateChangedListener {

	private MemoEditActivity activity;
	private final Calendar calendar;
	private final View view;
	
	MemoEditDateChangedListener(MemoEditActivity _activty, Calendar _cal, View _view) {
		activity = _activty;
		calendar = _cal;
		view = _view;
	}
	
	@Override
	public final void onDateChanged(DatePicker v, int year, int month, int day) {
    	calendar.set(Calendar.YEAR, year);
    	calendar.set(Calendar.MONTH, month);
    	calendar.set(Calendar.DAY_OF_MONTH, day);
    	MemoEditActivity.updateDateView(activity, view, calendar);
	}
}
