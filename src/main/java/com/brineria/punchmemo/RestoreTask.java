/*
 * Restores the memo database from a backup file in the background, showing a progress dialog and
 * then a success or failure toast. Memos, anniversaries and widget entries are read before the
 * file swap, because afterwards only the backup's data is left. These lists are then used to
 * rebind and refresh widgets and to cancel old alarms. A null result from the background step
 * means failure; on success, the current-folder preference is set to -1.
 */
package com.brineria.punchmemo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

final class RestoreTask extends AsyncTask<MemoInfo2, Void, MemoInfo2> {
	
	private MemoBackupActivity activity;
	private final ProgressDialog progressDialog;

	@Override
	protected final MemoInfo2 doInBackground(final MemoInfo2... args) {
		return this.restoreBackup(args);
	}

	@Override
	protected final void onPostExecute(final MemoInfo2 info) {
		// The dialog is dismissed only if it is still showing.
		if (progressDialog.isShowing()) progressDialog.dismiss();
		
		if (info != null) {
			final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
			editor.putLong("current_folder", -1);
			editor.commit();
			final String msg = activity.getResources().getString(R.string.backup_msg_restore_successful);
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		} else {
			final String msg = activity.getResources().getString(R.string.backup_msg_restore_failed);
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}

	RestoreTask(final MemoBackupActivity ctx) {
		this.activity = ctx;
		// The progress dialog is built in the constructor, so the task must be created on the UI
		// thread while the activity is alive.
		this.progressDialog = new ProgressDialog(activity);
	}
	
	
	@Override
	protected final void onPreExecute() {
		progressDialog.setMessage(activity.getResources().getString(R.string.backup_msg_restoring));
		progressDialog.show();
	}
	
	private MemoInfo2 restoreBackup(final MemoInfo2... args) {
		final MemoInfo2 info = args[0];
		// The extension of the backup title is replaced by .db, so "notes.bak" becomes "notes.db".
		// A title without a dot makes lastIndexOf return -1, and substring then throws.
		final String title = info.title.substring(0, info.title.lastIndexOf('.'));
		final String fileName = title + ".db";
		
		final File srcDir = FileNameUtil.getSaveFolder(activity.prefs);
		// The file is looked up in the backup subfolder of the configured save folder. A missing
		// or unreadable file returns null before any data is touched.
		File srcFile = new File(srcDir, "OnePunchNotes/backup/"+fileName);
		if (!srcFile.exists()) return null;
		if (!srcFile.canRead()) return null;

		// 1. backup existing reminder and widget entries
		final ArrayList<MemoItem> memos = new ArrayList<MemoItem>();
		// These lists describe the data about to be replaced; the later steps use them to restore
		// widgets and cancel alarms.
		activity.app.getDatabase().loadMemoList(-1, null, -1, null, null, null, memos);
		
		final ArrayList<Anniversary> anniversaries = new ArrayList<Anniversary>();
		activity.app.getDatabase().loadAnniversaries(anniversaries);
		
		final ArrayList<WidgetItem> widgetList = activity.app.getDatabase().loadWidgets();
		final ArrayList<WidgetSettings> ddayList = activity.app.getDatabase().loadDdayWidgets();

		// 2. copy db backup file to the database dir
		final File destFile = activity.getDatabasePath("memo_db.db");
		// The backup is first copied to a temporary file next to the database, so a failed copy
		// deletes only that file and leaves the live database intact.
		final File tmpFile = new File(destFile.getPath() + ".tmp");
		try {
			tmpFile.createNewFile();
			if (!FileCopier.copyFile(srcFile, tmpFile)) {
				tmpFile.delete();
				return null;
			}
		} catch (IOException e) {
			Log.e("MemoBackupActivity", e.getMessage(), e);
			tmpFile.delete();
			return null;
		}
		// Past this point the old database is gone. If it cannot be deleted, null is returned and
		// the temporary copy stays on disk.
		if (destFile.exists()) {
			if (!destFile.delete()) return null;
		} 
		try {
			if (!tmpFile.renameTo(destFile)) FileCopier.copyFile(tmpFile, destFile);
			
			// The database is reopened so that the calls below read the restored file. The
			// background thread then waits 500 ms before using it.
			activity.app.getDatabase().reopenDatabase();
			SystemClock.sleep(500);
			
			// 2.1 restore encrypted password file
			if (info.titleLocked) {
				activity.app.getDatabase().updateEncryptedPassword("");
				File encryptFile = new File(activity.getFilesDir(), "encrypted.backup");
				if (encryptFile.exists()) encryptFile.delete();
			} else {
				if (info.completed) {
					// Below color 4, the content is treated as the password unless it is
					// NOPASSWORD, and it is saved to both the database and the file. Otherwise,
					// the content goes only to the file.
					if (info.color < 4) {
						final String password = info.content;
						if (!"NOPASSWORD".equals(password)) {
							activity.app.getDatabase().updateEncryptedPassword(password);
							try {
								final FileOutputStream psw = activity.openFileOutput("encrypted.backup", Context.MODE_PRIVATE);
								try {
									psw.write(password.getBytes());
								} finally {
									psw.close();
								}
							} catch (Exception e) {
								// Write errors are only printed, so the restore still reports
								// success.
								e.printStackTrace();
							}
						}
					} else {
						try {
							final FileOutputStream psw = activity.openFileOutput("encrypted.backup", Context.MODE_PRIVATE);
							try {
								psw.write(info.content.getBytes());
							} finally {
								psw.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					File encryptFile = new File(activity.getFilesDir(), "encrypted.backup");
					if (encryptFile.exists()) encryptFile.delete();
				}
			}
			
			// The widget entries read before the swap are written back into the restored database
			// before invalid reminders are cleared.
			activity.app.getDatabase().clearMemoWidgetFlags();
			activity.app.getDatabase().clearAnniversaryWidgetFlags();
			activity.app.getDatabase().resetWidgets(widgetList);
			activity.app.getDatabase().resetDdayWidgets(ddayList);
			activity.app.getDatabase().clearInvalidReminders();
			final ArrayList<ReminderData> folders = new ArrayList<ReminderData>();
			activity.app.getDatabase().loadGoogleFolders(folders);
			// The Google calendar preference follows the restored data: it is true when at least
			// one Google folder exists.
			final boolean googleEnabled = (folders.size() > 0) ? true : false;
			final SharedPreferences.Editor prefsEditor = activity.prefs.edit();
			prefsEditor.putBoolean("calendar_use_google", googleEnabled);
			prefsEditor.commit();
			
			// 3. update widgets
			for (int i = 0; i < widgetList.size(); i++) {
				final WidgetItem item = widgetList.get(i);
				Intent intent = new Intent();
				intent.setAction("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_ID");
				intent.putExtra("widget_id", item.widgetId);
				activity.sendBroadcast(intent);
			}
			
			// 4. cancel all previous reminder alarms
			for (int i = 0; i < memos.size(); i++) {
				MemoItem item = memos.get(i);
				// Only memos with a nonzero remindRepeat get the removal broadcast and the cancel
				// call.
				if (item.remindRepeat != 0) {
					Intent intent = new Intent();
					intent.setAction("com.brineria.punchmemo.action.REMINDER_REMOVED");
					intent.putExtra("memo_id", item.id);
					activity.sendBroadcast(intent);

					// The repeat value and id come from memos read before the swap, which identify
					// the alarms being cancelled.
					FileNameUtil.cancelReminder(activity, item.remindRepeat, item.id);
				}
			}
			for (int i = 0; i < anniversaries.size(); i++) {
				Anniversary item = anniversaries.get(i);
				// Anniversaries with a negative notiDay (no notice) are skipped.
				if (item.notiDay < 0) continue;
				FileNameUtil.cancelAnniversaryNotification(activity, item.id);
			}
			
			// 5. install all reminders and anniversary notifications
			new ApplicationStartupTask().execute(activity.app);
		} catch (IOException e) {
			// By the time this exception is caught, the old database file has already been
			// deleted.
			Log.e("MemoBackupActivity", e.getMessage(), e);
			return null;
		}
		
		return info;
	}

}
