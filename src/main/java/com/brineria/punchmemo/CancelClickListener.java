/*
 * Button listener that just cancels the dialog it was pressed in, which also runs any cancel
 * listener that dialog has.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private MemoListActivity activity;
	CancelClickListener(MemoListActivity activity) { this.activity = activity; }
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}	
}
