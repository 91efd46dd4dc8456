package com.brineria.punchmemo;

import android.view.View;

/**
 * Check toggle button click listener
 *
 */
final class ToggleCheckClickListener implements View.OnClickListener {
	
	/** main activity */
	private MemoListActivity activity;

	/**
	 * Constructor
	 * @param activity
	 */
	ToggleCheckClickListener(MemoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// change check mode status
		activity.checkMode = !activity.checkMode;
		
		// change check button images
		if (activity.checkMode) {
			activity.checkButtonTop.setImageResource(R.drawable.selector_toolbar_hide_check);
			activity.checkButtonBottom.setImageResource(R.drawable.selector_toolbar_hide_check);
		} else {
			activity.checkButtonTop.setImageResource(R.drawable.selector_toolbar_show_check);
			activity.checkButtonBottom.setImageResource(R.drawable.selector_toolbar_show_check);
		}
		
		// update memo list
		if (activity.memoAdapter != null) {
			// Checks are cleared before the adapter changes mode, so no selection carries over.
			// With no adapter, only the flag and icons change.
			activity.uncheckAllMemos();
			activity.memoAdapter.setCheckMode(activity.checkMode);
			activity.memoAdapter.notifyDataSetChanged();
		}
	}
	
}
