package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ImportCancelListener implements DialogInterface.OnClickListener {
	private MemoSettingsActivity activity;

	ImportCancelListener(MemoSettingsActivity activity){
		this.activity = activity;
	}

	/**
	 * cancel() runs the dialog's cancel listener before dismissing.
	 */
	@Override public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
