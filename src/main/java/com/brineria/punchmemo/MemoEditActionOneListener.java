/*
 * Click handler that forwards every tap to the edit screen's actionOne and keeps no state of its
 * own.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditActionOneListener implements View.OnClickListener {
	private MemoEditActivity activity;

	MemoEditActionOneListener(MemoEditActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public final void onClick(View v) {
	    activity.actionOne();
	}
}
