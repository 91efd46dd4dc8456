package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ImportCancelListener implements DialogInterface.OnCancelListener {

	private MemoDeleteTask holder;
	
	ImportCancelListener(final MemoDeleteTask holder) {
		this.holder = holder;
	}

	@Override
    public final void onCancel(final DialogInterface dialog) {
		// Sets the cancelled flag and also cancels the running delete task, which the OK button
		// does not do.
		holder.activity.cancelled = true;
		holder.activity.deleteTask.cancel(true);
    }
	
	
}
