/*
 * Click handler that forwards every tap to the edit screen's closeOption and keeps no state of its
 * own.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditActionTenListener implements View.OnClickListener {
	private MemoEditActivity activity;

	MemoEditActionTenListener(MemoEditActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public final void onClick(View v) {
		activity.closeOption();
	}
}
