/*
 * Click handler for the import screen's main button, choosing its action by the activity's
 * importType. Type 2 saves currentFolder as the custom save folder and returns OK. Type 3 returns
 * qualifying files as stream URIs, and type 4 just finishes. Types 5 and 6 start an export in mode
 * 0 or 1, and any other type starts an import when an adapter exists.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

final class ImportActionClickListener implements View.OnClickListener {
	private MemoImportActivity activity;

	ImportActionClickListener(MemoImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// With no items loaded the button acts as back, as ImportButtonClickListener does: it
		// finishes at the storage root and otherwise goes up a folder.
		if (activity.items == null) {
			if (MemoImportActivity.isSdCardRoot(activity.currentFolder)) {
				activity.finish();
			} else {
				activity.goUp();
			}
		} else if (activity.importType == 2) {
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putString("custom_save_folder", activity.currentFolder);
			// commit writes synchronously, so the preference is stored before the activity
			// finishes.
			editor.commit();
			final Intent intent = new Intent();
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else if (activity.importType == 3) {
			if (activity.adapter != null) {
				if (activity.adapter.countChecked() == 0) {
					Toast.makeText(activity, R.string.msg_import_no_checked,
							Toast.LENGTH_SHORT).show();
				} else {
					// Going over maxCount only shows a warning; the loop below still returns at
					// most maxCount URIs, for example three of five qualifying items when maxCount
					// is 3.
					if (activity.adapter.countChecked() > activity.maxCount) {
						Toast.makeText(activity,
								R.string.msg_import_exceed_max_count, Toast.LENGTH_SHORT)
								.show();
					}
					final Intent intent = new Intent();
					activity.setResult(Activity.RESULT_OK, intent);
					final ArrayList<Uri> files = new ArrayList<Uri>();
					int attachCount = 0;
					ImportParams item;
					for (int i = 0; i < activity.adapter.getCount(); i++) {
						item = (ImportParams) activity.adapter.getItem(i);
						// An item is attached only when both replaceExisting and confirmed are
						// set, as a file URI built from currentFolder and its fileName.
						if (item != null && item.replaceExisting && item.confirmed) {
							final String fileUri = "file://" + activity.currentFolder + "/";
							files.add(Uri.parse(fileUri + item.fileName));
							attachCount++;
							if (attachCount >= activity.maxCount) break;
						}
					}
					intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
					activity.finish();
				}
			}
		} else if (activity.importType == 4) {
			activity.finish();
		} else if (activity.importType == 5) {
			MemoImportActivity.startExport(activity, 0,
					activity.password);
		} else if (activity.importType == 6) {
			MemoImportActivity.startExport(activity, 1,
					activity.password);
		} else {
			if (activity.adapter != null) {
				MemoImportActivity.startImport(activity);
			}
		}
	}
}
