/*
 * Opens MemoSettingsActivity for a result with request code 3, keeping the memo list alive
 * underneath so it receives the result when settings closes.
 */
package com.brineria.punchmemo;

import android.content.Intent;
import android.view.View;

/**
 * Show settings panel listener
 *
 */
final class OpenSettingsClickListener implements View.OnClickListener {

	/** main activity */
	private MemoListActivity activity;

	/**
	 * Constructor
	 * @param activity
	 */
	OpenSettingsClickListener(MemoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, MemoSettingsActivity.class);
		activity.startActivityForResult(intent, 3);
	}
	
}
