package com.brineria.punchmemo;

import android.content.DialogInterface;

/**
 * On confirm, removes the reminder for owner.memo's id.
 */
final class ReminderDialogConfirmListener implements DialogInterface.OnClickListener {
	private MemoReminder owner;

	ReminderDialogConfirmListener(MemoReminder w) {
		owner = w;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.cancelReminder(owner.memo.id);
	}
}
