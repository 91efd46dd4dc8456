/*
 * Button handler that only sets the import-cancelled flag on the delete task's activity; it does
 * not cancel the task itself.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ImportOkListener implements DialogInterface.OnClickListener {
	
	private MemoDeleteTask holder;
	
	ImportOkListener(final MemoDeleteTask holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		holder.activity.mImportCanceled = true;
	}
	
}
