/*
 * Dialog button handler for the folder manager screen. A click cancels the dialog, which dismisses
 * it and fires any cancel listener set on it.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class FolderManagerCancelListener implements DialogInterface.OnClickListener {
	private MemoFolderManagerActivity activity;

	FolderManagerCancelListener(MemoFolderManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
