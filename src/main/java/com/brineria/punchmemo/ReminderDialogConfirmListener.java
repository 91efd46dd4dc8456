package com.brineria.punchmemo;

import android.content.DialogInterface;

/**
 * On confirm, applies the chosen reminder option to owner.memo's id.
 */
final class ReminderDialogConfirmListener implements DialogInterface.OnClickListener {
	private MemoReminder owner;

	ReminderDialogConfirmListener(MemoReminder w) {
		owner = w;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MemoReminder.applyReminderOption(owner, owner.memo.id);
	}
}
