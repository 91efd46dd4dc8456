/*
 * Moves the memo list back to today. It resets the list indexer and rebuilds the activity's shared
 * mCalendarDay, mFirstDay and mLastDay fields as a range over the current local day. It then
 * redraws the title, reloads memos with the current sort, search and folder, scrolls to the top
 * and shows a toast.
 */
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
		activity.mListIndexer.resetIndex();
		activity.mCalendarDay = Calendar.getInstance();

		// set the range from day start to day end
		activity.mCalendarDay.set(Calendar.HOUR_OF_DAY, 0);
		activity.mCalendarDay.set(Calendar.MINUTE, 0);
		activity.mCalendarDay.set(Calendar.SECOND, 0);
		activity.mCalendarDay.set(Calendar.MILLISECOND, 0);

		// The clones keep the three Calendars independent, so setting the end time below does not
		// move the start; today becomes 00:00:00.000 through 23:59:59.999.
		activity.mFirstDay = (Calendar) activity.mCalendarDay.clone();
		activity.mLastDay = (Calendar) activity.mFirstDay.clone();

		activity.mLastDay.set(Calendar.HOUR_OF_DAY, 23);
		activity.mLastDay.set(Calendar.MINUTE, 59);
		activity.mLastDay.set(Calendar.SECOND, 59);
		activity.mLastDay.set(Calendar.MILLISECOND, 999);

		activity.showDateTitle(activity.mFirstDay);
		activity.refreshMemoList();
		activity.loadMemos(activity.mSortOption, activity.mSearchStr, activity.mCurrentFolderId, false);
		activity.mListView.setSelection(0);
		Toast.makeText(activity, R.string.calendar_msg_goto_today, Toast.LENGTH_SHORT).show();			
	}
}
