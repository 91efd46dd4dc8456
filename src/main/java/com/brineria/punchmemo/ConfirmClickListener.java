/*
 * Dialog button handler that, when clicked, sets the owning import task's activity flag
 * dialogCancelled to true.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	private MemoImportTask owner;

	ConfirmClickListener(MemoImportTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.dialogCancelled = true;
	}
}
