/*
 * On dialog confirmation, restores the chosen backup by running a new RestoreTask with it. When
 * external storage is not mounted, only a toast is shown instead.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.widget.Toast;

final class RestoreClickListener implements DialogInterface.OnClickListener {

	private MemoBackupActivity activity;
	private final MemoInfo2 backup;

	
	RestoreClickListener(final MemoBackupActivity activity, final MemoInfo2 backup) {
		this.activity = activity;
		this.backup = backup;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final MemoBackupActivity ctx = activity;
		final MemoInfo2 backupItem = backup;
		if (!FileNameUtil.isExternalStorageMounted()) {
			final String msg = ctx.getResources().getString(R.string.common_msg_sdcard_not_available);
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		} else {
			// The backup entry is the task's single argument, which the task reads as args[0].
			new RestoreTask(ctx).execute(backupItem);
		}
	}
	
}
