/*
 * Click handler that forwards every click on its view to the edit activity as performAction(0).
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditClickListener implements View.OnClickListener {
	private MemoEditActivity editActivity;
    
	MemoEditClickListener(MemoEditActivity activity) {
		editActivity = activity;
    }

	@Override
	public final void onClick(View v) {
		editActivity.performAction(0);
	}
}
