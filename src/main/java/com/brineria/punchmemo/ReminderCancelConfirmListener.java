/*
 * Asks the user to confirm cancelling reminders with a yes/no alert dialog. The two button
 * listeners get this object, so they can reach the activity through its field.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.view.View;

final class ReminderCancelConfirmListener implements View.OnClickListener {
	final MemoReminderList activity;

	ReminderCancelConfirmListener(MemoReminderList activity){
		this.activity = activity;
	}

	@Override public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(activity.getResources().getString(R.string.reminder_title_cancel));
		builder.setMessage(activity.getResources().getString(R.string.reminder_msg_confirm_cancel));
		// Being cancelable lets the back key close the dialog without running either button's
		// listener.
		builder.setCancelable(true);
		builder.setPositiveButton(activity.getResources().getString(R.string.common_yes), new ReminderListClickListener(this));
		builder.setNegativeButton(activity.getResources().getString(R.string.common_no), new CancelDialogClickListener2(this));
		builder.show();
	}
}
