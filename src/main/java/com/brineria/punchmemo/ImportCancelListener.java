/*
 * Acts as both a button handler and a cancel handler. The button cancels the dialog. The cancel
 * callback marks the import as cancelled on the delete task's activity and then cancels that
 * activity's delete task with interruption allowed.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ImportCancelListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

	private MemoDeleteTask holder;
	private MemoSettingsActivity activity;
	
	ImportCancelListener(final MemoDeleteTask holder) {
		this.holder = holder;
	}

	ImportCancelListener(MemoSettingsActivity activity){
		this.activity = activity;
	}

	/**
	 * Cancelling rather than dismissing sends the click through onCancel when this object is also
	 * the dialog's cancel listener.
	 */
	@Override public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

	@Override
    public final void onCancel(final DialogInterface dialog) {
		holder.activity.mImportCanceled = true;
		holder.activity.mDeleteTask.cancel(true);
    }
	
	
}
