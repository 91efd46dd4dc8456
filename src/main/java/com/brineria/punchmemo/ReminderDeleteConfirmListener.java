package com.brineria.punchmemo;

import android.content.DialogInterface;

/**
 * Confirm handler that starts a newly built DeleteRemindersTask on each click, whichever button
 * was pressed.
 */
final class ReminderDeleteConfirmListener implements DialogInterface.OnClickListener {
	private MemoReminderList activity;

	ReminderDeleteConfirmListener(MemoReminderList activity){
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		new DeleteRemindersTask(activity).execute();
	}
}
