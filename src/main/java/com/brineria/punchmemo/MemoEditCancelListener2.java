/*
 * Clears the activity's pending-dialog record when a dialog is cancelled. Cancels from any other
 * dialog, or when no dialog is pending, leave it untouched.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditCancelListener2 implements DialogInterface.OnCancelListener {

	private MemoEditActivity activity;
	
	MemoEditCancelListener2(MemoEditActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.pendingDialog != null && activity.pendingDialog.equals(dialog)) {
			MemoEditActivity.clearPendingDialog(activity);
		}
	}
}
