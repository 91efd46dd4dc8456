/*
 * Dialog button handler whose click cancels the dialog, which dismisses it and fires any cancel
 * listener set on it.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class DialogCancelListener3 implements DialogInterface.OnClickListener {
	private AlertDialogHolder owner;

	DialogCancelListener3(AlertDialogHolder owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
