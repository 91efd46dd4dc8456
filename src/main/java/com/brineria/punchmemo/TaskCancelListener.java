package com.brineria.punchmemo;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {
	private SetCompletedTask owner;
	
	TaskCancelListener(SetCompletedTask task) {
		owner = task;
	}

	@Override
	public final void onCancel(DialogInterface arg0) {
		// The stop flag is set first, and then mCompleteTask.cancel(true) is called as well.
		owner.mActivity.mCompleteCanceled = true;
		
		owner.mActivity.mCompleteTask.cancel(true);
	}

}
