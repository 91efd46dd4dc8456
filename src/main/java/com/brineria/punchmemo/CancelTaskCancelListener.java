/*
 * When the move dialog is cancelled, this sets the activity's move-cancel flag and cancels its
 * move task, allowing interruption.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class CancelTaskCancelListener implements DialogInterface.OnCancelListener {

	private MemoMoveTask owner;
	
	CancelTaskCancelListener(MemoMoveTask task) {
		owner = task;
	}
	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.activity.mMoveCanceled = true;
		owner.activity.mMoveTask.cancel(true);
	}

}
