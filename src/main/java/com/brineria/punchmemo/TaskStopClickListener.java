package com.brineria.punchmemo;

import android.content.DialogInterface;

final class TaskStopClickListener implements DialogInterface.OnClickListener {
	private SetCompletedTask owner;
	
	TaskStopClickListener(SetCompletedTask task) {
		owner = task;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		// Only raises the stop flag. mCompleteTask.cancel is not called here.
		owner.mActivity.mCompleteCanceled = true;
		
	}

}
