/*
 * Toggles between the list and calendar screens and stores the choice as launch_mode in
 * preferences. From mode 4 it stores 0 and starts MemoListActivity; from any other mode it stores
 * 1 and starts MemoCalendarActivity. The current screen is finished either way.
 */
package com.brineria.punchmemo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

/**
 * View mode switch button click listener
 *
 */
final class ViewSwitchClickListener implements View.OnClickListener {

	/** main activity */
	private MemoListActivity activity;

	/**
	 * Constructor
	 * @param activity
	 */
	ViewSwitchClickListener(MemoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		// view mode switching
		if (activity.mMode == 4) {
			SharedPreferences.Editor editor = activity.mPrefs.edit();
			editor.putInt("launch_mode", 0);
			// commit is synchronous, so launch_mode is saved before the next screen starts.
			editor.commit();
			
			Intent intent = new Intent(activity, MemoListActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			SharedPreferences.Editor editor = activity.mPrefs.edit();
			editor.putInt("launch_mode", 1);
			editor.commit();
			
			Intent intent = new Intent(activity, MemoCalendarActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
	
}
