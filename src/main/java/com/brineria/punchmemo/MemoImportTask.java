/*
 * Imports the text files of one directory as memos in the background, each into the default
 * folder. A horizontal progress dialog held by the import activity shows how many files are done.
 * The activity supplies the dialog, the database, the importHandler and the dialogCancelled flag;
 * the flag is reset before the run and checked before every file. Results go to importHandler as
 * message 0, 1, 2 or 3, and onPostExecute clears the activity's task through clearActionTask.
 */
package com.brineria.punchmemo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;

final class MemoImportTask extends AsyncTask
{
	final MemoImportActivity activity;
	
	MemoImportTask(MemoImportActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute()
	{
		// Runs on the UI thread before doInBackground, so the dialog exists before any max or
		// progress update.
		activity.importDialog = new ProgressDialog(activity);
		
		activity.importDialog.setIcon(R.drawable.icon);
		activity.importDialog.setTitle(R.string.msg_importing_memos);
		activity.importDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The cancel button gets a ConfirmClickListener built on this task, while cancelling the
		// dialog (for example by back) goes to the activity itself.
		activity.importDialog.setButton(activity.getText(R.string.msg_import_button_cancel), new ConfirmClickListener(this));
		activity.importDialog.setCancelable(true);
		activity.importDialog.setOnCancelListener(activity);
		activity.importDialog.show();
		
		activity.dialogCancelled = false;
		
		super.onPreExecute();
	}
	
	// 핸들러 메시지: 0 = 실패, 1 = 성공, 2 = 취소, 3 = 불러올 파일 없음
	@Override
	protected Object doInBackground(Object[] params)
	{
		String path = ((String[]) params)[0];
		
		File folder = new File(path);
		
		if (folder.exists() == false)
		{
			Log.d("PunchMemo", "Directory dose not exist : " + path);
			
			activity.importHandler.sendEmptyMessage(0);
			
			return Integer.valueOf(0);
		}
		
		// 디렉토리가 있는 경우
		String[] fileNames = null;
		
		if (folder.isDirectory())
		{
			// Only names accepted by TextFileFilter are listed. A path that is a file rather than
			// a directory leaves fileNames null and fails with message 0.
			fileNames = folder.list(new TextFileFilter(this));
		}
		
		if (fileNames == null)
		{
			activity.importHandler.sendEmptyMessage(0);
			
			return Integer.valueOf(0);
		}
		
		int count = fileNames.length;
		
		activity.importDialog.setMax(count);
		
		if (count == 0)
		{
			activity.importHandler.sendEmptyMessage(3);
			
			return Integer.valueOf(0);
		}
		
		for (int i = 0; i < count; i++)
		{
			if (activity.dialogCancelled)
			{
				activity.importHandler.sendEmptyMessage(2);
				
				return Integer.valueOf(0);
			}
			
			// 기본 그룹에 기록
			long defaultFolderId = FileNameUtil.getDefaultFolderId(activity);
			ReminderData defaultFolder = activity.app.getDatabase().getFolder(defaultFolderId);
			
			// One failed file stops the run with message 0, and files imported before it stay.
			if (activity.importTextFile(activity.app.getDatabase(), path + "/" + fileNames[i], defaultFolder) == false)
			{
				activity.importHandler.sendEmptyMessage(0);
				
				return Integer.valueOf(0);
			}
			
			// Counts the files imported, so with 4 files the max is 4 and the last update is 4.
			publishProgress(new Integer[] {i + 1});
		}
		
		activity.importHandler.sendEmptyMessage(1);
		
		return Integer.valueOf(1);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		MemoImportActivity.clearActionTask(activity);
	}
	
	@Override
	protected void onProgressUpdate(Object[] values)
	{
		Integer[] integers = (Integer[]) values;
		
		activity.importDialog.setProgress(integers[0].intValue());
	}
	
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}
}
