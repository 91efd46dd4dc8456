/*
 * Import screen dialog button handler whose only action on click is to cancel the dialog it is
 * attached to.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ImportCancelListener2 implements DialogInterface.OnClickListener {
	private MemoImportActivity activity;

	ImportCancelListener2(MemoImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
