package com.brineria.punchmemo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Ends a reminder cancel run: it closes the progress dialog, reloads the list and shows a toast,
 * ignoring the message contents.
 */
final class ReminderCancelHandler extends Handler {
		private MemoReminderList activity;

	ReminderCancelHandler(MemoReminderList activity){
			this.activity = activity;
		}
		
		@Override
		public final void handleMessage(Message msg) {
			activity.progressDialog.dismiss();
			activity.loadReminders();
			Toast.makeText(activity, activity.getResources().getString(R.string.reminder_msg_cancel_checked), Toast.LENGTH_SHORT).show();
		}
	}
