/*
 * Asks the user to confirm before a backup runs. onClick builds an alert dialog from the stored
 * activity's string resources; Yes hands control to BackupConfirmListener and No to
 * BackupDialogCancelListener, each given this listener as its owner.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.view.View;

/**
 * Button click listener
 *
 */
final class BackupButtonClickListener implements View.OnClickListener {

	/** main activity */
	final MemoBackupActivity activity;
	
	/**
	 * Constructor
	 * @param activity
	 */
	BackupButtonClickListener(MemoBackupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.ic_dialog_menu_generic);
		builder.setTitle(activity.getResources().getString(R.string.backup_title_execute));
		builder.setMessage(activity.getResources().getString(R.string.backup_msg_confirm_backup));
		// The back key can dismiss the dialog, and no cancel listener is set, so nothing runs in
		// that case.
		builder.setCancelable(true);
		builder.setPositiveButton(activity.getResources().getString(R.string.common_yes), new BackupConfirmListener(this));
		builder.setNegativeButton(activity.getResources().getString(R.string.common_no), new BackupDialogCancelListener(this));
		builder.show();
	}
	
}
