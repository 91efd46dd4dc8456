/*
 * Click handler that forwards every tap to the edit screen's clearOption and keeps no state of its
 * own.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditActionEightListener implements View.OnClickListener {
	private MemoEditActivity activity;

	MemoEditActionEightListener(MemoEditActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public final void onClick(View v) {
	    activity.clearOption();
	}
}
