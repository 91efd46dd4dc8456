/*
 * Dialog button handler that starts a new DeleteRemindersTask for the owner's activity, whichever
 * button index is passed.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ReminderListClickListener implements DialogInterface.OnClickListener {
    private ReminderCancelConfirmListener owner;
    
    ReminderListClickListener(ReminderCancelConfirmListener listener) {
        owner = listener;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		new DeleteRemindersTask(owner.activity).execute();
	}
}
