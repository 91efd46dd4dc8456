/*
 * Finishes the search activity on a close-button click, so the caller gets whatever result was
 * last set, RESULT_CANCELED from onCreate unless an item was picked.
 */
package com.brineria.punchmemo.movieinfo;

import android.view.View;

/**
 * 종료 버튼 클릭 리스너.
 *
 */
final class CloseClickListener implements View.OnClickListener {

	private MovieInfoListActivity activity;

	CloseClickListener(final MovieInfoListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 페이지 종료.
	 */
	@Override
	public final void onClick(View view) {
		activity.finish();
	}
	
}
