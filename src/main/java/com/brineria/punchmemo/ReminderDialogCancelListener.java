/*
 * Makes the button call cancel() rather than dismiss(), so any cancel listener on the dialog runs
 * too.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ReminderDialogCancelListener implements DialogInterface.OnClickListener {
	private MemoReminder owner;

	ReminderDialogCancelListener(MemoReminder w) {
		owner = w;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
