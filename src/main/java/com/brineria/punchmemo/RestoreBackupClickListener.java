/*
 * Forms the second step of restoring a backup. When the first confirmation is accepted, it opens
 * another Yes/No dialog for the same item. Yes hands the item to RestoreClickListener and No goes
 * to BackupCancelListener2, both built with the activity.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows the second restore confirmation dialog
 *
 */
final class RestoreBackupClickListener implements DialogInterface.OnClickListener {

	/** main activity */
	private MemoBackupActivity activity;
	
	/** backup item to restore */
	private final MemoInfo2 item;
	
	/**
	 * Constructor
	 * @param activity
	 */
	RestoreBackupClickListener(MemoBackupActivity activity, MemoInfo2 item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final MemoBackupActivity activity = this.activity;
		final MemoInfo2 restoreItem = this.item;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.ic_dialog_menu_generic);
		builder.setTitle(activity.getResources().getString(R.string.backup_title_restore2));
		builder.setMessage(activity.getResources().getString(R.string.backup_msg_confirm_restore2));
		builder.setCancelable(true);
		// The MemoInfo2 captured at construction is passed on, so the restore uses the item chosen
		// before the first dialog.
		builder.setPositiveButton(activity.getResources().getString(R.string.common_yes), new RestoreClickListener(activity, restoreItem));
		builder.setNegativeButton(activity.getResources().getString(R.string.common_no), new BackupCancelListener2(activity));
		builder.show();
	}
}
