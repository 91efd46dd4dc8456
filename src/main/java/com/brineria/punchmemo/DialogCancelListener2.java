/*
 * Button handler that cancels its dialog rather than dismissing it, so any cancel listener set on
 * that dialog also runs.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnClickListener {
	
	private MemoBackupActivity activity;

	DialogCancelListener2(final MemoBackupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
	}
	
}
