/*
 * Click handler that calls setOption(1) on the edit screen only when the memo's remindRepeat is
 * nonzero. Otherwise the tap does nothing.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditActionSevenListener implements View.OnClickListener {
	private MemoEditActivity activity;

	MemoEditActionSevenListener(MemoEditActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public final void onClick(View v) {
	    if (activity.memo.remindRepeat != 0) {
	        activity.setOption(1);
	    }
	}
}
