/*
 * Imports the listed text files from the activity's current folder into the default folder, one by
 * one on a background thread. Progress is shown in a cancelable horizontal dialog that
 * onPreExecute builds. The result reaches the activity's import handler as a message code, and
 * onPostExecute clears the activity's task reference whatever the result.
 */
package com.brineria.punchmemo;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.ArrayList;

final class ImportTask extends AsyncTask
{
    final MemoImportActivity activity;

    protected final Object doInBackground(Object... params) {
        ArrayList confirmedList = new ArrayList();
        for(int i = 0; i < activity.adapter.getCount(); i++)
        {
            ImportParams importparams = activity.adapter.getItem(i);
            // Only rows with both replaceExisting and confirmed set are imported; null rows are
            // skipped.
            if(importparams != null && importparams.replaceExisting && importparams.confirmed)
                confirmedList.add(importparams.fileName);
        }

        int fileCount = confirmedList.size();
        activity.importDialog.setMax(fileCount);
        // With nothing to import, message 3 is sent and the import loop never starts.
        if(fileCount == 0)
        {
            activity.importHandler.sendEmptyMessage(3);
            return Integer.valueOf(0);
        }
        long deffolderId = FileNameUtil.getDefaultFolderId(activity);
        ReminderData account = activity.app.getDatabase().getFolder(deffolderId);
        for(int i = 0; i < fileCount; i++)
        {
            // The cancel flag is checked before each file, so a file already being imported
            // finishes first; a cancel then sends message 2.
            if(activity.dialogCancelled)
            {
                activity.importHandler.sendEmptyMessage(2);
                return Integer.valueOf(0);
            }
    		String fileName = (new StringBuilder(String.valueOf(activity.currentFolder))).append("/").append((String)confirmedList.get(i)).toString();
    		// The first failed file stops the import with message 0; files imported before it are
    		// not undone here.
    		if(!activity.importTextFile(activity.app.getDatabase(), fileName, account))
    		{
                activity.importHandler.sendEmptyMessage(0);
                return Integer.valueOf(0);
    		}
            // Progress is the number of files done, so after the last file it equals the maximum
            // set above.
            publishProgress(new Integer[] { i + 1 });
        }

        activity.importHandler.sendEmptyMessage(1);

        return Integer.valueOf(1);
    }

    protected final void onPostExecute(Object obj)
    {
        MemoImportActivity.clearActionTask(activity);
    }

    protected final void onProgressUpdate(Object objs[])
    {
        Integer integers[] = (Integer[])objs;
        activity.importDialog.setProgress(integers[0].intValue());
    }

    ImportTask(MemoImportActivity activity)
    {
        this(activity, (byte)0);
    }

    private ImportTask(MemoImportActivity activity, byte byte0)
    {
        super();
        this.activity = activity;
    }

    protected final void onPreExecute()
    {
        activity.importDialog = new ProgressDialog(activity);
        activity.importDialog.setIcon(R.drawable.icon);
        activity.importDialog.setTitle(R.string.msg_importing_memos);
        activity.importDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.importDialog.setButton(activity.getText(R.string.msg_import_button_cancel), new ConfirmClickListener3(this));
        activity.importDialog.setCancelable(true);
        activity.importDialog.setOnCancelListener(activity);
        activity.importDialog.show();
        // Resetting the flag here keeps a cancel from an earlier run from stopping this one.
        activity.dialogCancelled = false;
        super.onPreExecute();
    }

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}
}
