/*
 * Loads the import activity's folder listing in the background. onPreExecute shows a progress
 * dialog and detaches the old adapter. doInBackground fills activity.items from listFolder, sorts
 * the result when it is not null, and signals listHandler to rebuild the view. onPostExecute or
 * onCancelled then closes the dialog, and onPostExecute also clears the activity's task reference.
 * A null listing is left unsorted but is still signalled, so the handler can show its empty state.
 */
package com.brineria.punchmemo;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.util.Collections;

final class FolderLoadTask extends AsyncTask
{
    private MemoImportActivity activity;
    
    FolderLoadTask(MemoImportActivity activity)
    {
        super();
        
        this.activity = activity;
    }
    
    protected final Object doInBackground(Object[] params)
    {
        // Runs off the UI thread and writes the activity field directly. The UI side should read
        // items only after the message below.
        this.activity.items = MemoImportActivity.listFolder(this.activity, this.activity.currentFolder);
        
        if (this.activity.items != null)
        {
            FileEntryComparator comparator = new FileEntryComparator(this);
            Collections.sort(this.activity.items, comparator);
        }
        
        // Sent from the background thread. The handler may run before or after onPostExecute
        // dismisses the dialog.
        this.activity.listHandler.sendEmptyMessage(0);
        return Integer.valueOf(1);
    }

    protected final void onPostExecute(Object result)
    {
        if (this.activity.progressDialog != null)
        {
            this.activity.progressDialog.dismiss();
        }
        
        MemoImportActivity.clearListTask(this.activity);
    }
    
    protected final void onCancelled()
    {
        if (this.activity.progressDialog != null)
        {
            this.activity.progressDialog.dismiss();
        }
        
        super.onCancelled();
    }
    
    @Override
    protected void onPreExecute()
    {
        // The dialog is indeterminate and cannot be cancelled by the user, so it stays up until
        // onPostExecute or onCancelled dismisses it.
        this.activity.progressDialog = ProgressDialog.show(this.activity, this.activity.getResources().getString(R.string.msg_loading_folder), 
                this.activity.getResources().getString(R.string.msg_make_folderlist), true, false);
        
        // Clearing the adapter empties the visible list while items is being replaced in the
        // background.
        this.activity.adapter = null;
        this.activity.setListAdapter(null);
        
        super.onPreExecute();
    }
}
