package com.brineria.punchmemo;

import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Go to today link listener
 *
 */
final class GoToTodayClickListener implements View.OnClickListener {

	/** main activity */
	private MemoListActivity activity;

	/**
	 * Constructor
	 * @param activity
	 */
	GoToTodayClickListener(MemoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		// back to today
		MemoListActivity.resetFilters(activity);
		activity.targetDate = Calendar.getInstance();

		// set the range from day start to day end
		activity.targetDate.set(Calendar.HOUR_OF_DAY, 0);
		activity.targetDate.set(Calendar.MINUTE, 0);
		activity.targetDate.set(Calendar.SECOND, 0);
		activity.targetDate.set(Calendar.MILLISECOND, 0);

		// The clones keep targetDate, startDate and endDate independent, so setting the end time
		// leaves the start untouched.
		activity.startDate = (Calendar) activity.targetDate.clone();
		activity.endDate = (Calendar) activity.startDate.clone();

		activity.endDate.set(Calendar.HOUR_OF_DAY, 23);
		activity.endDate.set(Calendar.MINUTE, 59);
		activity.endDate.set(Calendar.SECOND, 59);
		activity.endDate.set(Calendar.MILLISECOND, 999);

		MemoListActivity.showDateTitle(activity, activity.startDate);
		MemoListActivity.refreshMemoList(activity);
		MemoListActivity.loadMemos(activity, activity.sortOrder, activity.searchString, activity.currentFolderId, false);
		activity.memoListView.setSelection(0);
		Toast.makeText(activity, R.string.calendar_msg_goto_today, Toast.LENGTH_SHORT).show();			
	}
}
