/*
 * Dialog button handler that cancels its dialog, which also fires any cancel listener set on it.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ExportCancelListener implements DialogInterface.OnClickListener {
	private MemoSettingsActivity activity;

	ExportCancelListener(MemoSettingsActivity activity){
		this.activity = activity;
	}

	@Override public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
