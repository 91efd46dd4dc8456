/*
 * Turns the export type picked in a dialog into a start of MemoImportActivity. It forwards the
 * given password and an exported folder under the configured save folder. The dialog is dismissed
 * before anything else runs.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;

final class ExportTypeSelectListener implements DialogInterface.OnClickListener {
	private MemoSettingsActivity activity;
	private final ImportTypeAdapter adapter;
	private final String password;

	ExportTypeSelectListener(MemoSettingsActivity activity, ImportTypeAdapter adapter, String password){
		this.activity = activity;
		this.adapter = adapter;
		this.password = password;
	}

	@Override public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// The target folder is the save folder from preferences plus OnePunchNotes/exported,
		// passed on as a path string.
		File file = new File(FileNameUtil.getSaveFolder(preferences), "OnePunchNotes/exported");

		ImportType item = (ImportType) adapter.getItem(which);

		// typeValue 0 maps to import_type 5 and 1 maps to 6; any other value starts nothing.
		if(item.typeValue == 0) {
			Intent intent = new Intent(activity, MemoImportActivity.class);
			intent.putExtra("import_type", 5);
			intent.putExtra("password", password);
			intent.putExtra("current_folder", file.getPath());
			activity.startActivity(intent);
		} else if(item.typeValue == 1) {
			Intent intent = new Intent(activity, MemoImportActivity.class);
			intent.putExtra("import_type", 6);
			intent.putExtra("password", password);
			intent.putExtra("current_folder", file.getPath());
			activity.startActivity(intent);
		}
	}
}
