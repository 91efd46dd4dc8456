/*
 * Button listener that closes the dialog it was pressed in by calling cancel, so the dialog's
 * cancel listener runs too.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	private MemoListActivity activity;
	DismissClickListener(MemoListActivity activity) { this.activity = activity; }
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}	
}
