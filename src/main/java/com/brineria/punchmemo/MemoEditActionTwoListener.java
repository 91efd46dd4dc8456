/*
 * Click handler that forwards every tap to the edit screen's actionTwo and keeps no state of its
 * own.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditActionTwoListener implements View.OnClickListener {
	private MemoEditActivity activity;

	MemoEditActionTwoListener(MemoEditActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public final void onClick(View v) {
	    activity.actionTwo();
	}
}
