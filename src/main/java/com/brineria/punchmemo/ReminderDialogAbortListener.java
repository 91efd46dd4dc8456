/*
 * On cancel, resets MemoReminder's dialog state only when the cancelled dialog is the one
 * owner.dialog holds.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ReminderDialogAbortListener implements DialogInterface.OnCancelListener {
	private MemoReminder owner;

	ReminderDialogAbortListener(MemoReminder w) {
		owner = w;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		if( owner.dialog != null && owner.dialog.equals(dialog))  {
			MemoReminder.clearDialog(owner);
		}
	}
}
