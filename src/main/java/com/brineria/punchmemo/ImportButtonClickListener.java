/*
 * Back-style click handler that finishes the import activity when currentFolder is the storage
 * root by isSdCardRoot; anywhere else it moves up one folder.
 */
package com.brineria.punchmemo;

import android.view.View;

final class ImportButtonClickListener implements View.OnClickListener {
	private MemoImportActivity activity;

	ImportButtonClickListener(MemoImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (MemoImportActivity.isSdCardRoot(activity.currentFolder)) {
			activity.finish();
		} else {
			activity.goUp();
		}
	}
}
