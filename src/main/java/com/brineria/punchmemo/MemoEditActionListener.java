package com.brineria.punchmemo;

import android.view.View;

/**
 * Click handler that forwards any click to the edit activity's performAction with argument 0.
 */
final class MemoEditActionListener implements View.OnClickListener {
	private MemoEditActivity activity;

	MemoEditActionListener(MemoEditActivity activity){
		this.activity = activity;
	}

	@Override public final void onClick(View v) {
		activity.performAction(0);
	}
}
