/*
 * Folder manager dialog button handler whose click cancels the dialog through cancel, not by
 * calling dismiss directly.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class FolderManagerDismissListener implements DialogInterface.OnClickListener {
	private MemoFolderManagerActivity activity;

	FolderManagerDismissListener(MemoFolderManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
