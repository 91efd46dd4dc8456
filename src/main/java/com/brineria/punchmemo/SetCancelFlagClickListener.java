/*
 * Dialog button that sets the activity's move-cancel flag but does not cancel the task itself,
 * unlike the cancel listener.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class SetCancelFlagClickListener implements DialogInterface.OnClickListener {

	private MemoMoveTask owner;
	
	SetCancelFlagClickListener(MemoMoveTask task) {
		owner = task;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.mMoveCanceled = true;
	}

}
