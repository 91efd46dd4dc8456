/*
 * Dialog button handler that cancels the dialog it belongs to, whichever button index is passed.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnClickListener {
	private AttachInfoClickListener owner;
	
    CancelDismissListener(AttachInfoClickListener listener) {
    	owner = listener;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
