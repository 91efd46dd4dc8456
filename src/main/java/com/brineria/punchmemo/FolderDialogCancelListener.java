/*
 * Dialog button handler that cancels the dialog it belongs to and does nothing with the checklist
 * owner it holds.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class FolderDialogCancelListener implements DialogInterface.OnClickListener {
	private ChecklistItemClickListener owner;

	FolderDialogCancelListener(ChecklistItemClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
