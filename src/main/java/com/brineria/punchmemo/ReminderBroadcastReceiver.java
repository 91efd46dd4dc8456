package com.brineria.punchmemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes each received intent to the reminder list's handleBroadcast.
 */
final class ReminderBroadcastReceiver extends BroadcastReceiver {
	private MemoReminderList activity;

	ReminderBroadcastReceiver(MemoReminderList activity){
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The context argument goes unused, and every intent is passed on whatever its action.
		activity.handleBroadcast(intent);
	}
}
