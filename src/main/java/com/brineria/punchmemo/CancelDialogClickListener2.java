/*
 * Dialog button handler that cancels its dialog on any button press, ignoring the button index it
 * receives.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class CancelDialogClickListener2 implements DialogInterface.OnClickListener {
	private ReminderCancelConfirmListener owner;
	
	CancelDialogClickListener2(ReminderCancelConfirmListener listener) {
		owner = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
