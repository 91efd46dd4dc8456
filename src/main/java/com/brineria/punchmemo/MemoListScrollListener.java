/*
 * Keeps the list screen's arrow indicators in step with scrolling by calling setArrowVisible on
 * each onScroll. The activity works out the visibility itself, and state changes do nothing.
 */
package com.brineria.punchmemo;

import android.widget.AbsListView;

final class MemoListScrollListener implements AbsListView.OnScrollListener {

	private MemoListActivity activity;

	
	MemoListScrollListener(final MemoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onScroll(final AbsListView view, 
			final int firstVisibleItem, 
			final int visibleItemCount,
			final int totalItemCount) {
		activity.setArrowVisible();
	}

	@Override
	public final void onScrollStateChanged(final AbsListView view, final int scrollState) {
	}
	
}
