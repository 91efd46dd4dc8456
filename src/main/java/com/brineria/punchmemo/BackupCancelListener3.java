/*
 * Dismisses the dialog whose button was pressed by cancelling it, so any cancel listener
 * registered on that dialog also runs.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

/**
 * Cancels the dialog
 *
 */
final class BackupCancelListener3 implements DialogInterface.OnClickListener {
	
	/** main activity */
	private MemoBackupActivity activity;
	
	/**
	 * Constructor
	 * @param activity
	 */
	BackupCancelListener3(MemoBackupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
