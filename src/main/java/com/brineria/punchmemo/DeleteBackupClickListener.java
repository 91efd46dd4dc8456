/*
 * Deletes one backup after the user confirms it in a dialog. The position fixed at construction
 * picks the item from the activity's adapter, and its title names a file under
 * OnePunchNotes/backup in the save folder. A .db file with the same base name is removed with it.
 * On success the item leaves the backups list, the adapter is refreshed, and the empty text
 * replaces the list when nothing is left.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * Delete backup confirmation listener
 *
 */
final class DeleteBackupClickListener implements DialogInterface.OnClickListener {

	/** main activity */
	private MemoBackupActivity activity;
	
	/**
	 * Index into both the adapter and backups, captured when the dialog was built; it must still
	 * point at the same item when Yes is pressed.
	 */
	private final int position;
	
	/**
	 * Constructor
	 * @param activity
	 * @param position
	 */
	DeleteBackupClickListener(MemoBackupActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MemoInfo2 info = activity.adapter.getItem(position);
		File backupFile = new File(FileNameUtil.getSaveFolder(activity.prefs), "OnePunchNotes/backup/" + info.title);			
		if (backupFile.delete()) {
			
			// delete the matching db file
			String dbName = info.title.substring(0, info.title.lastIndexOf('.')) + ".db";
			File dbFile = new File(FileNameUtil.getSaveFolder(activity.prefs), "OnePunchNotes/backup/" + dbName);
			// The result of this delete is not checked; only the main file's deletion decides
			// whether the list changes.
			dbFile.delete();
			
			// remove item and notify change
			if (activity.backups != null)
				activity.backups.remove(position);
			activity.adapter.notifyDataSetChanged();
			
			// show appropriate view
			if (activity.backups == null || activity.backups.isEmpty()) {
				activity.emptyText.setVisibility(View.VISIBLE);
				activity.listView.setVisibility(View.GONE);
			}
		}

		// The toast is shown whether or not the delete succeeded.
		Toast.makeText(activity, activity.getResources().getString(R.string.backup_msg_deleted_one), Toast.LENGTH_SHORT).show();
	}
}
