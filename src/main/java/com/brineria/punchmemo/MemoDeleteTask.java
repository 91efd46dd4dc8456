package com.brineria.punchmemo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Deletes every checked memo in the background. For each one it removes reminders, attachments
 * when asked, and resources, then updates backup info on the UI thread.
 */
final class MemoDeleteTask extends AsyncTask
{
    private ArrayList deletedIds;
    final MemoListActivity activity;
    
    MemoDeleteTask(MemoListActivity activity)
    {
        super();
        
        this.activity = activity;
    }
    
    protected final Object doInBackground(Object[] params)
    {
        this.deletedIds = new ArrayList();
        
        for (int i = 0; i < this.activity.memoAdapter.getItems().size(); i++)
        {
            // Cancellation is checked before each item. Memos already deleted stay deleted.
            // Message 1 means canceled and 0 means finished.
            if (this.activity.deleteCanceled)
            {
                this.activity.deleteHandler.sendEmptyMessage(1);
                return Integer.valueOf(0);
            }
            else
            {
                MemoItem item = (MemoItem) this.activity.memoAdapter.getItems().get(i);
                
                if (item != null && item.checked != 0)
                {
                    // send reminder removed message
                    if (item.reminderType != 0)
                    {
                        Intent intent = new Intent();
                        intent.setAction("com.brineria.punchmemo.action.REMINDER_REMOVED");
                        intent.putExtra("memo_id", item.id);
                        this.activity.sendBroadcast(intent);
                        
                        FileNameUtil.cancelReminder(this.activity, item.reminderType, item.id);
                    }
                    
                    // The full memo is loaded before deletion because the attachment and resource
                    // cleanup below works from it.
                    MemoItem fullItem = this.activity.app.getDbAdapter().getMemo(item.id, null);
                    
                    if (this.activity.deleteAttachments)
                    {
                        FileNameUtil.deleteAttachmentFiles(this.activity, fullItem);
                    }
                    
                    // Resources are removed only when the row delete reports success.
                    if (this.activity.app.getDbAdapter().deleteMemo(item.id, item.folderId, true))
                    {
                        FileNameUtil.deleteMemoResources(this.activity.app, fullItem);
                    }
                    
                    this.deletedIds.add(Long.valueOf(item.id));
                    
                    publishProgress(new Integer[] {i});
                }
            }
        }
    
        this.activity.deleteHandler.sendEmptyMessage(0);
        return Integer.valueOf(1);
    }
    
    /**
     * Updates backup info for each deleted id, then refreshes the list.
     */
    protected final void onPostExecute(Object result)
    {
        String msg = "DeleteMemoTask : [onPostExecute] mDelMemos size = " + this.deletedIds.size();
        
        if (this.deletedIds != null)
        {
            for(int i = 0; i < this.deletedIds.size(); i++)
            {
                this.activity.updateBackupInfo((Long)this.deletedIds.get(i));
            }
            
            this.deletedIds.clear();
        }
        
        this.activity.updateMemoList();
    }
    
    protected final void onProgressUpdate(Object[] param)
    {
        Integer[] prog = (Integer[]) param;
        this.activity.progressDialog.setProgress(prog[0]);
    }
    
    /**
     * Counts only non-null checked items, matching the items that the loop processes.
     */
    protected final void onPreExecute()
    {
        int max = 0;
        
        for (int i = 0; i < this.activity.memoAdapter.getItems().size(); i++)
        {
            MemoItem item = (MemoItem) this.activity.memoAdapter.getItems().get(i);
            
            if (item != null && item.checked != 0)
            {
                max++;
            }
        }
        
        this.activity.progressDialog = new ProgressDialog(this.activity);
        this.activity.progressDialog.setIcon(R.drawable.icon);
        this.activity.progressDialog.setTitle(R.string.msg_deleting);
        this.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.activity.progressDialog.setMax(max);
        this.activity.progressDialog.setButton(this.activity.getText(R.string.msg_delete_button_cancel), new ImportOkListener(this));
        this.activity.progressDialog.setCancelable(true);
        this.activity.progressDialog.setOnCancelListener(new ImportCancelListener(this));
        this.activity.progressDialog.show();
        
        // Resets the flag so a cancel left over from an earlier delete doesn't stop this one.
        this.activity.deleteCanceled = false;
        super.onPreExecute();
    }
    
    /**
     * AsyncTask skips onPostExecute after a cancel, so backup info for the memos already deleted
     * is updated here.
     */
    protected final void onCancelled()
    {
        String msg = "DeleteMemoTask : [onCancelled] mDelMemos size = " + this.deletedIds.size();
        this.activity.deleteCanceled = true;
        
        if (this.deletedIds != null)
        {
            for(int i = 0; i < this.deletedIds.size(); i++)
            {
                this.activity.updateBackupInfo((Long)this.deletedIds.get(i));
            }
            
            this.deletedIds.clear();
        }
        
        super.onCancelled();
    }
}
