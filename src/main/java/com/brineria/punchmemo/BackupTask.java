/*
 * Copies the app's memo database on a background thread into a time-stamped .db and .idx pair
 * under the save folder's OnePunchNotes/backup directory, behind a progress dialog that cannot be
 * cancelled. performBackup picks an unused name, builds a readable label, writes the index file
 * through MemoBackupActivity.createBackup, copies the database, and can strip locked memos from
 * the copy. It returns the new MemoInfo2, or null on any failure, and onPostExecute turns that
 * into a list update and a toast.
 */
package com.brineria.punchmemo;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

final class BackupTask extends AsyncTask {

	private final ProgressDialog progressDialog;
	private MemoBackupActivity activity;
	
	BackupTask( MemoBackupActivity _activity ) {
		activity = _activity;
		progressDialog = new ProgressDialog(activity);
	}
	
	@Override
	protected final Object doInBackground(Object... arg0) {
		MemoInfo2 backupItem = performBackup();
		return backupItem;
	}

	private MemoInfo2 performBackup() {
		File srcFile = activity.getDatabasePath("memo_db.db");
		File saveDir = new File(FileNameUtil.getSaveFolder(activity.prefs), "OnePunchNotes");
		// mkdir creates a single level, so the parent folder is made before the backup folder
		// inside it.
		if (!saveDir.exists()) {
			if (!saveDir.mkdir())
				return null;
		}

		File backupDir = new File(FileNameUtil.getSaveFolder(activity.prefs), "OnePunchNotes/backup");
		if (!backupDir.exists()) {
			if (!backupDir.mkdir())
				return null;
		}

		File destFile = null;
		File destIdxFile = null;
		Calendar calendar = Calendar.getInstance();

		// find a file name that hasn't been used
		int i = 0;
		// The first try is the minute-stamped name, then name_1, name_2 and so on. A name is taken
		// only if neither its .db nor its .idx file exists, and the backup gives up after 1001
		// tries.
		for (;;) {
			if (i > 1000)
				return null;

			SimpleDateFormat dateformat = new SimpleDateFormat(
					"yyyy_MM_dd_HHmm");
			String fileName = dateformat.format(calendar.getTime()).toString();
			if (i > 0)
				fileName = fileName + "_" + i;
			destFile = new File(backupDir, fileName + ".db");
			destIdxFile = new File(backupDir, fileName + ".idx");
			i++;

			if (!destFile.exists() && !destIdxFile.exists())
				break;
		}

		try {
			String s = null;
			boolean hour24 = FileNameUtil.is24HourFormat(activity);
			DateFormat datetimeformat = android.text.format.DateFormat
					.getMediumDateFormat(activity);
			Date date = new Date(calendar.getTimeInMillis());
			// The label is the medium date followed by " HH:mm" in 24-hour mode, or by the AM/PM
			// string and " hh:mm" otherwise, all from the same instant as the file name.
			if (hour24) {
				SimpleDateFormat simpledateformat = new SimpleDateFormat(
						" HH:mm");
				s = datetimeformat.format(date)
						+ simpledateformat.format(date);
			} else {
				String ap = DateUtils.getAMPMString(calendar
						.get(Calendar.AM_PM));
				s = datetimeformat.format(date)
						+ " "
						+ ap
						+ android.text.format.DateFormat.format(" hh:mm",
								calendar);
			}

			// create index file
			boolean excludeLocked = activity.excludeLockedCheck.isChecked();
			// The index file is written first, so a null result returns before any .db file has
			// been created.
			MemoInfo2 backupMemo = MemoBackupActivity.createBackup(activity, destIdxFile,
					activity.app.getDatabase(), calendar.getTimeInMillis(), s, false, excludeLocked);
			if (backupMemo == null)
				return null;

			destFile.createNewFile();

			// If the copy fails, both files are removed so that no half-made pair stays in the
			// backup folder.
			if (!FileCopier.copyFile(srcFile, destFile)) {
				destFile.delete();
				destIdxFile.delete();
				return null;
			}
			if (excludeLocked) {
				// delete locked memos
				SQLiteDatabase db = null;
				try {
					// Locked rows are deleted only from the copy, not from the live database. A
					// failure here is printed, and the backup is still returned.
					db = SQLiteDatabase.openDatabase(destFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
					db.execSQL("DELETE FROM memo_table WHERE is_locked=1;");
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
				finally {
					if( db != null )
						db.close();
				}
			}
			return backupMemo;
		} catch (IOException ex) {
			Log.e("MemoBackupActivity", ex.getMessage(), ex);
			return null;
		}
	}

	@Override
	protected final void onPreExecute() {
		progressDialog.setTitle(activity.getResources().getString(
				R.string.backup_title_backup_executing));
		progressDialog.setMessage(activity.getResources().getString(
				R.string.backup_msg_backup_executing));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected final void onPostExecute(Object result) {
		MemoInfo2 backupMemo = (MemoInfo2) result;
		if (progressDialog.isShowing())
			progressDialog.dismiss();

		if (backupMemo != null) {
			// A new backup goes on top of a shown list; an empty or missing list, or one still
			// loading without its adapter, is reloaded instead.
			if (activity.adapter != null && activity.backups != null && !activity.backups.isEmpty()) {
				activity.backups.add(0, backupMemo);
				activity.adapter.notifyDataSetChanged();
			} else {
				activity.reloadBackups();
			}
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.backup_msg_backup_successful),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.backup_msg_backup_failed),
					Toast.LENGTH_SHORT).show();
		}
	}
}
