/*
 * Click handler that forwards every tap to the edit screen's actionThree and keeps no state of its
 * own.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditActionThreeListener implements View.OnClickListener {
	private MemoEditActivity activity;

	MemoEditActionThreeListener(MemoEditActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public final void onClick(View v) {
		activity.actionThree();
	}
}
