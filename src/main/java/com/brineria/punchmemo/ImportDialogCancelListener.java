/*
 * Dialog button handler for the import activity that cancels the dialog on click and changes no
 * activity state.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ImportDialogCancelListener implements DialogInterface.OnClickListener {
	private MemoImportActivity activity;

	ImportDialogCancelListener(MemoImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
