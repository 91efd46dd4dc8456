/*
 * Click handler that calls the editor activity's refresh method; it holds no state beyond the
 * activity.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditRefreshClickListener implements View.OnClickListener {

	private MemoEditActivity mActivity;
	
	MemoEditRefreshClickListener( MemoEditActivity activity ) {
		mActivity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		mActivity.refresh();
	}
}
