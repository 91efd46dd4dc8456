/*
 * Opens a BackgroundPickerDialog that starts at the memo's current bgColor, passing it a new
 * ValueChangedListener built around this listener.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditActionClickListener implements View.OnClickListener {

	final MemoEditActivity mActivity;
	
	MemoEditActionClickListener(MemoEditActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		ValueChangedListener listener = new ValueChangedListener(this);
    	new BackgroundPickerDialog(mActivity, listener, mActivity.memo.bgColor, 4).show();
	}
}
