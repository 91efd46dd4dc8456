package com.brineria.punchmemo;

import android.content.DialogInterface;

/**
 * Button handler that calls cancel on the activity's exporter.
 */
final class ImportRefreshListener implements DialogInterface.OnClickListener {
	private MemoImportActivity activity;

	ImportRefreshListener(MemoImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.exporter.cancel();
	}
}
