/*
 * Dialog button handler that only cancels its dialog; the held owner reference plays no part in
 * onClick.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class SettingsDialogCancelListener implements DialogInterface.OnClickListener {

	private AmazonOpenClickListener dialogOwner;
	
	SettingsDialogCancelListener(AmazonOpenClickListener _dialogOwner) {
		dialogOwner = _dialogOwner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
