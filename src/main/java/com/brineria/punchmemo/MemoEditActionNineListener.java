/*
 * Click handler that forwards every tap to the edit screen's resetOption and keeps no state of its
 * own.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditActionNineListener implements View.OnClickListener {
	private MemoEditActivity activity;

	MemoEditActionNineListener(MemoEditActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public final void onClick(View v) {
	    activity.resetOption();
	}
}
