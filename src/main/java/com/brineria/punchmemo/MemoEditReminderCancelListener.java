/*
 * Button handler for the reminder dialog that just cancels the dialog, leaving any cleanup to
 * cancel listeners.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditReminderCancelListener implements DialogInterface.OnClickListener {

	private MemoEditActivity activity;
	
	MemoEditReminderCancelListener(MemoEditActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();				
	}
}
