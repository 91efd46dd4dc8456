/*
 * Folder manager dialog button handler that, when clicked, only cancels the dialog it is attached
 * to.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class FolderManagerNegativeListener implements DialogInterface.OnClickListener {
	private MemoFolderManagerActivity activity;

	FolderManagerNegativeListener(MemoFolderManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
