/*
 * Switches from the memo list to the calendar screen. It stores calendar_mode 0 in the activity's
 * preferences, starts MemoCalendarActivity at the list's first day, and finishes the list so it is
 * not left behind.
 */
package com.brineria.punchmemo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Calendar mode click listener
 *
 */
final class CalendarModeClickListener implements View.OnClickListener {

	/** main activity */
	private MemoListActivity activity;

	/**
	 * Constructor
	 * @param activity
	 */
	CalendarModeClickListener(MemoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		// save mode
		SharedPreferences.Editor editor = activity.mPrefs.edit();
		editor.putInt("calendar_mode", 0);
		// commit writes synchronously, so the mode is stored before the calendar screen starts.
		editor.commit();
		
		// open calendar page
		Intent intent = new Intent(activity, MemoCalendarActivity.class);
		// mFirstDay is a Calendar, which is Serializable, so it travels as a serializable extra.
		intent.putExtra("start_date", activity.mFirstDay);
		activity.startActivity(intent);
		activity.finish();
	}
	
}
