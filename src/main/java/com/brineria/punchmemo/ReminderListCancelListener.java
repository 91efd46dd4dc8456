package com.brineria.punchmemo;

import android.content.DialogInterface;

/**
 * Dialog button handler that cancels its dialog, which also fires any cancel listener set on it.
 */
final class ReminderListCancelListener implements DialogInterface.OnClickListener {
		private MemoReminderList activity;

	ReminderListCancelListener(MemoReminderList activity){
			this.activity = activity;
		}

		@Override public final void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}
