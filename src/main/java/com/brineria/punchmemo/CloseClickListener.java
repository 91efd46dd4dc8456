package com.brineria.punchmemo;

import android.view.View;

/**
 * Close button click listener
 *
 */
final class CloseClickListener implements View.OnClickListener {

	/** main activity */
	private MemoListActivity activity;

	/**
	 * Constructor
	 * @param activity
	 */
	CloseClickListener(MemoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		// finish activity
		activity.finish();
	}
	
}
