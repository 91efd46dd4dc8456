/*
 * Dialog button handler that cancels its dialog and then takes MemoEditActivity out of editing
 * mode through setEditing(false).
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditCancelAndResetListener implements DialogInterface.OnClickListener {

	private MemoEditActivity activity;
	
	MemoEditCancelAndResetListener(MemoEditActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
		activity.setEditing(false);
	}
}
