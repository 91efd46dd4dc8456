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
		activity.mCheckMode = !activity.mCheckMode;
		
		// change check button images
		if (activity.mCheckMode) {
			activity.mButtonMultiLand.setImageResource(R.drawable.selector_toolbar_hide_check);
			activity.mButtonMultiPort.setImageResource(R.drawable.selector_toolbar_hide_check);
		} else {
			activity.mButtonMultiLand.setImageResource(R.drawable.selector_toolbar_show_check);
			activity.mButtonMultiPort.setImageResource(R.drawable.selector_toolbar_show_check);
		}
		
		// update memo list
		if (activity.mListAdapter != null) {
			// Checks are cleared before the adapter changes mode, so no selection carries over.
			// With no adapter, only the flag and icons change.
			activity.uncheckAllMemos();
			activity.mListAdapter.setCheckMode(activity.mCheckMode);
			activity.mListAdapter.notifyDataSetChanged();
		}
	}
	
}
