/*
 * Lets activity.handleBack consume the back press first, and finishes the activity only when it
 * returns false.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditBackListener implements View.OnClickListener {
	private MemoEditActivity activity;
	
	MemoEditBackListener(MemoEditActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		if( !activity.handleBack() ) activity.finish();
	}
}
