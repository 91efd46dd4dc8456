/*
 * Loads the backup list on a background thread and shows it on the activity. onPreExecute detaches
 * the old adapter, doInBackground fills activity.backups from the backup folder and sorts it, and
 * onPostExecute shows either the empty text or a new adapter over that list. Results pass through
 * the activity's fields, not through the return value.
 */
package com.brineria.punchmemo;

import android.os.AsyncTask;
import android.view.View;

import java.util.Collections;

final class BackupListLoadTask extends AsyncTask<Object, Integer, Object>
{
    private MemoBackupActivity activity;

	@Override
	protected final Object doInBackground(Object... arguments)
	{
    	activity.backups = MemoBackupActivity.loadBackups(activity, "OnePunchNotes/backup");
    	if (activity.backups != null)
    	{
    		FolderEntryComparator comparator = new FolderEntryComparator(this);
    		Collections.sort(activity.backups, comparator);
    	}

		// onPostExecute does not read this value; it reads activity.backups instead.
		return Boolean.valueOf(true);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
	    if (activity.backups == null || activity.backups.isEmpty() == true)
	    {
	    	activity.emptyText.setVisibility(View.VISIBLE);
			activity.listView.setVisibility(View.GONE);
	    }
	    else
	    {
	    	activity.emptyText.setVisibility(View.GONE);
			activity.adapter = new BackupListAdapter(activity, activity, activity.backups);
			activity.listView.setAdapter(activity.adapter);
			activity.listView.setVisibility(View.VISIBLE);
	    }
	}

	BackupListLoadTask(MemoBackupActivity activity)
	{
		super();
		this.activity = activity;
	}

    @Override
    protected final void onPreExecute()
    {
    	activity.adapter = null;
		activity.listView.setAdapter(null);
		super.onPreExecute();
    }
}
