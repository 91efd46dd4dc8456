/*
 * Leaves the memo list for MemoCalendarActivity. It starts that screen with no extras and finishes
 * the list, so back does not return to it.
 */
package com.brineria.punchmemo;

import android.content.Intent;
import android.view.View;

/**
 * Show calendar panel listener
 *
 */
final class OpenCalendarClickListener implements View.OnClickListener {

	/** main activity */
	private MemoListActivity activity;

	/**
	 * Constructor
	 * @param activity
	 */
	OpenCalendarClickListener(MemoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent1 = new Intent(activity, MemoCalendarActivity.class);
		activity.startActivity(intent1);
		activity.finish();
	}
	
}
