/*
 * Dialog button handler that cancels its dialog, whichever button was pressed.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class BackupCancelListener implements DialogInterface.OnClickListener
{
	private MemoBackupActivity activity;

	BackupCancelListener(MemoBackupActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
