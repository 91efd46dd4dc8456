/*
 * Reloads the folder list for MemoFolderManagerActivity on a background thread and writes a fresh
 * list into its folderIds. Only after loadFolders finishes does it post message 0 to
 * refreshHandler. onPostExecute then clears the activity's loadTask reference so a new load can be
 * recognized.
 */
package com.brineria.punchmemo;

import android.os.AsyncTask;

import java.util.ArrayList;

final class FolderLoadTask2 extends AsyncTask {
	@Override
	protected Object doInBackground(Object... params)
	{
		folderActivity.folderIds = new ArrayList<ReminderData>();
		folderActivity.app.getDatabase().loadFolders(folderActivity.folderIds);
		folderActivity.refreshHandler.sendEmptyMessage(0);
		return 1;
	}
	protected void onPostExecute(Object res) {
		folderActivity.loadTask = null;
	}
	FolderLoadTask2(MemoFolderManagerActivity activity) {
		folderActivity = activity;
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}	
	private MemoFolderManagerActivity folderActivity;
}
