/*
 * Button handler for the lunar date dialog that only cancels the dialog, so its cancel listener,
 * if any, runs.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditLunarCancelListener implements DialogInterface.OnClickListener {

	private MemoEditActivity activity;
	
	MemoEditLunarCancelListener(MemoEditActivity _activity) {
		activity = _activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
