/*
 * Starts MemoImportActivity for the import type chosen in a dialog, after dismissing that dialog.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.Intent;

final class ImportTypeSelectListener implements DialogInterface.OnClickListener {
	private MemoSettingsActivity activity;
	private final ImportTypeAdapter adapter;

	ImportTypeSelectListener(MemoSettingsActivity activity, ImportTypeAdapter adapter){
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		ImportType item = (ImportType) adapter.getItem(which);

		Intent intent = new Intent(activity, MemoImportActivity.class);
		// Unlike the export path, the type value passes through unchanged, with no password or
		// folder extras.
		intent.putExtra("import_type", item.typeValue);
		activity.startActivity(intent);
	}
}
