/*
 * Reacts to the exclude-locked checkbox on the backup screen: checking it opens a warning dialog,
 * and unchecking does nothing. OK goes to NoOpClickListener and Cancel to
 * ExcludeLockedCancelListener, and DialogCancelUncheckListener handles the dialog's cancel event;
 * each receives this listener as its owner.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.widget.CompoundButton;

/**
 * Listener for Exclude locked items in Backup screen
 *
 */
final class ExcludeLockedCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	
	final MemoBackupActivity activity;
	
	ExcludeLockedCheckListener(MemoBackupActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(activity.getResources().getString(R.string.backup_title_exclude_locked));
			builder.setMessage(activity.getResources().getString(R.string.backup_msg_exclude_locked));
			builder.setCancelable(true);
			builder.setPositiveButton(activity.getResources().getString(R.string.common_okay), new NoOpClickListener(this));
			builder.setNegativeButton(activity.getResources().getString(R.string.common_cancel), new ExcludeLockedCancelListener(this));
			// The Cancel button calls dialog.cancel(), so this cancel listener runs whether the
			// user taps Cancel or presses back.
			builder.setOnCancelListener(new DialogCancelUncheckListener(this));
			builder.show();
		}
		
	}	
}
