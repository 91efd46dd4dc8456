/*
 * Click handler that forwards every click to the list screen's moveMemosWithoutWarning with -1 and
 * false.
 */
package com.brineria.punchmemo;

import android.view.View;

final class ShowAllClickListener implements View.OnClickListener {
	
	private MemoListActivity activity;
	
	ShowAllClickListener(final MemoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		activity.moveMemosWithoutWarning(-1, false);
	}
}
