package com.brineria.punchmemo;

import android.view.View;

/**
 * Click handler that closes the reminder list by finishing its activity.
 */
final class ReminderListCloseListener implements View.OnClickListener {
	private MemoReminderList activity;

	ReminderListCloseListener(MemoReminderList activity){
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
