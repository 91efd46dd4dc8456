/*
 * On dialog confirmation, starts a backup for the activity held by the backup button listener, or
 * shows a toast when external storage is not mounted.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.widget.Toast;

final class BackupConfirmListener implements DialogInterface.OnClickListener {

	private BackupButtonClickListener holder; 
	
	BackupConfirmListener(BackupButtonClickListener holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final MemoBackupActivity ctx = holder.activity;
		if (!FileNameUtil.isExternalStorageMounted()) {
			final String msg = ctx.getResources().getString(R.string.common_msg_sdcard_not_available);
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		} else {
			// A new task is created on each click because an AsyncTask instance can run only once.
			new BackupTask(ctx).execute();
		}
	}
	
}
