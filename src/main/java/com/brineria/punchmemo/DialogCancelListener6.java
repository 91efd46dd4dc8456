/*
 * Dialog click listener that cancels the dialog whatever button was pressed, holding the list
 * activity that created it.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class DialogCancelListener6 implements DialogInterface.OnClickListener {
	private MemoListActivity listActivity;
	DialogCancelListener6(MemoListActivity activity) {
		listActivity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
