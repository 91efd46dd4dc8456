/*
 * Loads the memo list for MemoListActivity off the UI thread and writes memos, folders and
 * anniversaries straight into the activity's fields. params holds four strings: sort option,
 * reverse flag, folder id and a completed flag. After the data is in place it signals
 * mRefreshHandler, then runs an auto-backup if the configured interval has passed. The result code
 * drives onPostExecute: 0 shows a sort toast, 2 means cancelled and leaves the sort buttons
 * disabled. Any load requested meanwhile through mNeedReload starts once mQueryTask is cleared.
 */
package com.brineria.punchmemo;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

final class MemoListLoadTask extends AsyncTask {
	@Override
	protected Object doInBackground(Object... params)
	{
		// Each param must be a String; a non-numeric sort option or folder id throws
		// NumberFormatException.
		int sortOption = Integer.valueOf((String) params[0]).intValue();
		String reverse = (String) params[1];
		long folderId = Long.valueOf((String) params[2]);
		listActivity.mLoadedMemos = new ArrayList<MemoItem>();
		listActivity.mLoadedFolders = new ArrayList<ReminderData>();
		
		listActivity.mApp.getDatabase().loadMemoList(sortOption, reverse, folderId, listActivity.mFirstDay, listActivity.mLastDay, listActivity.mLastPassword, listActivity.mLoadedMemos);
		listActivity.mApp.getDatabase().loadFolders(listActivity.mLoadedFolders);
		
		// Anniversaries are filtered only when both range bounds are set; otherwise mAnniversaries
		// is null.
		if (listActivity.mFirstDay != null && listActivity.mLastDay != null) {
			listActivity.mAnniversaries = new ArrayList<Anniversary>();
			ArrayList<Anniversary> anniversaries = new ArrayList<Anniversary>();
			listActivity.mApp.getDatabase().loadAnniversaries(anniversaries);
			long start = listActivity.mFirstDay.getTimeInMillis();
			long end = listActivity.mLastDay.getTimeInMillis();
			long startDate;
			long endDate;
			Iterator<Anniversary> iterator = anniversaries.iterator();
			while (iterator.hasNext()) {				
				// Checked once per anniversary. The early 2 tells onPostExecute that the load was
				// cancelled.
				if (listActivity.mQueryCancelled) {
					listActivity.mQueryTask = null;
					return 2;
				}
				Anniversary anniversary = iterator.next();
				// Stores the next occurrence from mFirstDay on the loaded object itself.
				anniversary.nextDate = FileNameUtil.computeNextRepeat(anniversary, listActivity.mFirstDay);
				startDate = anniversary.startDate.getTimeInMillis();
				endDate = -1;
				if (anniversary.endDate != null) {
					endDate = anniversary.endDate.getTimeInMillis();
				}
				// Kept when the start date, or the end date if there is one (-1 means none), lies
				// within start..end inclusive, or when the two dates span the whole range.
				if ((start <= startDate && startDate <= end) || (endDate >= 0 && start <= endDate && endDate <= end)
						|| (endDate >= 0 && startDate < start && endDate > end)) {
					listActivity.mAnniversaries.add(anniversary);
				}
			}
			// An empty result becomes null, so readers test for null rather than size.
			if (listActivity.mAnniversaries.size() == 0) {
				listActivity.mAnniversaries = null;
			}
		} else {
			listActivity.mAnniversaries = null;
		}
			
		// Sent before the backup so the list can refresh while the backup runs.
		listActivity.mRefreshHandler.sendEmptyMessage(0);
		
		boolean doAutoBackup = false;
		
		// Interval in milliseconds: "1week" is 604,800,000. The month values use long literals
		// because 30 days is 2,592,000,000, past int's maximum; 14 days (1,209,600,000) still fits
		// in int. Any other setting leaves 0, so a backup runs on every load.
		if (listActivity.mAutoBackup.equals("none") == false) {
			long backupDiff = 0;
			if (listActivity.mAutoBackup.equals("1day")) {
				backupDiff = 24 * 60 * 60 * 1000;
			} else if (listActivity.mAutoBackup.equals("1week")) {
				backupDiff = 7 * 24 * 60 * 60 * 1000;
			} else if (listActivity.mAutoBackup.equals("2week")) {
				backupDiff = 14 * 24 * 60 * 60 * 1000;
			} else if (listActivity.mAutoBackup.equals("1month")) {
				backupDiff = 30L * 24 * 60 * 60 * 1000;
			} else if (listActivity.mAutoBackup.equals("3month")) {
				backupDiff = 3L * 30 * 24 * 60 * 60 * 1000;
			}
			
			if (System.currentTimeMillis() >= (listActivity.mLastAutoBackup + backupDiff)) {
				doAutoBackup = true;
			}
		}
		
		// The result is ignored; a failed backup leaves mLastAutoBackup unchanged, so the next
		// load tries again.
		if (doAutoBackup) autoBackup();
		
		boolean completed = Boolean.valueOf((String) params[3]).booleanValue();
		
		// "true" in params[3] returns 0, which makes onPostExecute show the sort message.
		if (completed) return 0;
		else return 1;
	}
	/**
	 * Returns false when storage is not mounted, a folder cannot be created, no free name is
	 * found, createBackup returns null, or writing the backup throws.
	 */
	private boolean autoBackup() {
		if (FileNameUtil.isExternalStorageMounted() == false) return false;
		
		File srcDBFile = listActivity.getDatabasePath("memo_db.db");
		// Folders are made one level at a time because mkdir creates only the last path element.
		File saveFolder = new File(FileNameUtil.getSaveFolder(listActivity.mPrefs), "OnePunchNotes");
		if (!saveFolder.exists()) {
			if (!saveFolder.mkdir()) return false;
		}
		File backupFolder = new File(FileNameUtil.getSaveFolder(listActivity.mPrefs), "OnePunchNotes/backup");			
		if (!backupFolder.exists()) {
			if (!backupFolder.mkdir()) return false;
		}
			
		String compactDate;
		File destDBFile;
		File destAttachFile;
		
		Calendar cal = Calendar.getInstance();
		// pick a file name pair that does not exist yet
		int cnt = 0;
		// Names come from a minute-resolution timestamp, with _1, _2 and so on appended while a
		// .db or .idx of that name exists; after 1000 suffixes the backup is abandoned.
		while (true) {			
			if (cnt > 1000) {
				return false;
			}						
			compactDate = new SimpleDateFormat("yyyy_MM_dd_HHmm").format(cal.getTime()).toString();
			if (cnt > 0) {
				compactDate = compactDate + "_" + cnt;
			}
			destDBFile = new File(backupFolder, compactDate + ".db");			
			destAttachFile = new File(backupFolder, compactDate + ".idx");
		
			if (!destDBFile.exists() && !destAttachFile.exists()) {
				break;
			}
				
			cnt++;
		}
		try {
			java.text.DateFormat mediumDateFormat = android.text.format.DateFormat.getMediumDateFormat(listActivity);
			Date modifiedDate = new Date(cal.getTimeInMillis());
			String modifiedDateText;
			// The backup title shows the time as " HH:mm" or as the am/pm marker followed by "
			// hh:mm", following the 24-hour setting.
			if (FileNameUtil.is24HourFormat(listActivity)) {
				SimpleDateFormat timeFormat = new SimpleDateFormat(" HH:mm");
				modifiedDateText = mediumDateFormat.format(modifiedDate) + timeFormat.format(modifiedDate);
			} else {
				String ampm = DateUtils.getAMPMString(cal.get(Calendar.AM_PM));
				modifiedDateText = mediumDateFormat.format(modifiedDate) + " " + ampm +
				android.text.format.DateFormat.format(" hh:mm", cal).toString();
			}
			
			String title = listActivity.getResources().getString(R.string.backup_title_auto_backup) + " " + modifiedDateText;
			
			// The index file is written first and the database copied second; if the copy fails,
			// both files are deleted so no half backup remains.
			if (MemoBackupActivity.createBackup(listActivity, destAttachFile, listActivity.mApp.getDatabase(), cal.getTimeInMillis(), title, true, false) == null) {
				return false;
			}
			
			destDBFile.createNewFile();
			if (!FileCopier.copyFile(srcDBFile, destDBFile)) {
				destDBFile.delete();
				destAttachFile.delete();
				return false;
			}
			
		} catch (Exception e) {
			Log.e("MemoListActivity", e.getMessage(), e);
			return false;
		}	
		
		// The time is recorded and saved under last_auto_backup only after a complete backup.
		listActivity.mLastAutoBackup = System.currentTimeMillis();
		SharedPreferences.Editor editor = listActivity.mPrefs.edit();
		editor.putLong("last_auto_backup", listActivity.mLastAutoBackup);
		editor.commit();

		return true;
	}		
	protected void onPostExecute(Object res) {
		int msgId = 0;
		// Only result 0 shows a toast, whose message is picked by mSortOption 0..9. The toast is
		// reused so repeated loads replace the text rather than stacking toasts.
		switch (((Integer) res).intValue()) {
			case 0:
				switch (listActivity.mSortOption) {
					case 0:
						msgId = R.string.list_msg_sorting_by_modified;
						break;
					
					case 2:
						msgId = R.string.list_msg_sorting_by_title;
						break;
					
					case 1:
						msgId = R.string.list_msg_sorting_by_created;
						break;					
					
					case 3:
						msgId = R.string.list_msg_sorting_by_completed;
						break;
					
					case 4:
						msgId = R.string.list_msg_sorting_by_reminder;
						break;

					case 5:
						msgId = R.string.list_msg_sorting_by_widget;
						break;
						
					case 6:
						msgId = R.string.list_msg_sorting_by_locked;
						break;	
					case 7:
						msgId = R.string.list_msg_sorting_by_folder;
						break;
					case 8:
						msgId = R.string.list_msg_sorting_by_checklist;
						break;
					case 9:
						msgId = R.string.list_msg_sorting_by_bg_color;
						break;
				}				
				if (listActivity.mMsgToast == null) {
					listActivity.mMsgToast = Toast.makeText(listActivity, listActivity.getResources().getString(msgId), Toast.LENGTH_SHORT);
				} else {
					listActivity.mMsgToast.setText(listActivity.getResources().getString(msgId));
				}
				if (listActivity.mMsgToast != null) {
					listActivity.mMsgToast.show();
				}

				break;
				
		}
		// A cancelled load (2) leaves the sort buttons disabled.
		if (((Integer) res).intValue() != 2) {
			if (listActivity.mButtonSortLand != null) listActivity.mButtonSortLand.setEnabled(true);
			if (listActivity.mButtonSortPort != null) listActivity.mButtonSortPort.setEnabled(true);
		}
		listActivity.mQueryTask = null;
		
		// A reload requested during this load runs once, with the activity's current sort, search
		// and folder.
		if (listActivity.mNeedReload) {
			listActivity.mNeedReload = false;
			listActivity.loadMemos(listActivity.mSortOption, listActivity.mSearchStr, listActivity.mCurrentFolderId, false);
		}
	}
	MemoListLoadTask(MemoListActivity activity) {
		listActivity = activity;
	}
	@Override
	protected void onPreExecute() {
		// Sort buttons stay disabled until onPostExecute, so a new sort cannot start mid-load.
		if (listActivity.mButtonSortLand != null) listActivity.mButtonSortLand.setEnabled(false);
		if (listActivity.mButtonSortPort != null) listActivity.mButtonSortPort.setEnabled(false);
		super.onPreExecute();
	}
	@Override
	protected void onCancelled() {
		// Clearing mQueryTask on cancel lets a later load start.
		listActivity.mQueryTask = null;
		super.onCancelled();
	}	
	private MemoListActivity listActivity;
}
