/*
 * Passes the click straight to activity.refreshListState.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditRefreshListener implements View.OnClickListener {
	private MemoEditActivity activity;
	
	MemoEditRefreshListener(MemoEditActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		activity.refreshListState();
	}
}
