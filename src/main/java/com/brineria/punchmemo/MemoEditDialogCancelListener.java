/*
 * Dialog button handler whose only action is cancelling the dialog, which also triggers any cancel
 * listener set on it.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditDialogCancelListener implements DialogInterface.OnClickListener {

	private MemoEditActivity activity;
	
	MemoEditDialogCancelListener(MemoEditActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
