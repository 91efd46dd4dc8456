/*
 * Deletes every checked memo (state not 0) in the list adapter on a background thread, behind a
 * horizontal progress dialog. For each memo with a reminder it broadcasts REMINDER_REMOVED and
 * cancels the reminder, loads the full row, and deletes it. Attachments (only when mDeleteAttached
 * is set) and resources are removed afterwards. The loop stops once mImportCanceled is set, which
 * onCancelled does. Ids of processed memos drive widget-update broadcasts in onPostExecute or
 * onCancelled, and the handler gets 0 on completion or 1 on cancel.
 */
package com.brineria.punchmemo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.ArrayList;

final class MemoDeleteTask extends AsyncTask
{
    /**
     * Ids of processed memos, queued for widget updates. The list is filled on the background
     * thread and read on the UI thread.
     */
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
        
        for (int i = 0; i < this.activity.mListAdapter.getMemos().size(); i++)
        {
            // Checked before each item, so the current memo finishes before a cancel takes effect.
            // On cancel the handler gets 1, and the completion message 0 is never sent.
            if (this.activity.mImportCanceled)
            {
                this.activity.mDeleteHandler.sendEmptyMessage(1);
                return Integer.valueOf(0);
            }
            else
            {
                MemoItem item = (MemoItem) this.activity.mListAdapter.getMemos().get(i);
                
                // Same filter as onPreExecute, so the number of progress steps matches the dialog
                // maximum.
                if (item != null && item.state != 0)
                {
                    // send reminder removed message
                    if (item.remindRepeat != 0)
                    {
                        // The broadcast and the reminder cancel happen before the row delete, so
                        // they run even if the delete reports failure.
                        Intent intent = new Intent();
                        intent.setAction("com.brineria.punchmemo.action.REMINDER_REMOVED");
                        intent.putExtra("memo_id", item.id);
                        this.activity.sendBroadcast(intent);
                        
                        FileNameUtil.cancelReminder(this.activity, item.remindRepeat, item.id);
                    }
                    
                    // Read before the delete so that attachment and resource cleanup still have
                    // the full row after it is gone.
                    MemoItem fullItem = this.activity.mApp.getDatabase().getMemo(item.id, null);
                    
                    // Attachments and resources are removed only when the row delete reports
                    // success.
                    if (this.activity.mApp.getDatabase().deleteMemo(item.id, item.folderId, true))
                    {
                        if (this.activity.mDeleteAttached)
                        {
                            FileNameUtil.deleteAttachmentFiles(this.activity, fullItem);
                        }
                        FileNameUtil.deleteMemoResources(this.activity.mApp, fullItem);
                    }
                    
                    // Added whatever deleteMemo returned, so widgets refresh for every checked
                    // memo that was processed.
                    this.deletedIds.add(Long.valueOf(item.id));
                    
                    // Progress is the running count. Example: after the third checked memo the bar
                    // shows 3 of max.
                    publishProgress(new Integer[] {this.deletedIds.size()});
                }
            }
        }
    
        // 0 tells the handler the whole list was processed without a cancel.
        this.activity.mDeleteHandler.sendEmptyMessage(0);
        return Integer.valueOf(1);
    }
    
    protected final void onPostExecute(Object result)
    {
        String msg = "DeleteMemoTask : [onPostExecute] mDelMemos size = " + this.deletedIds.size();
        
        if (this.deletedIds != null)
        {
            // Runs on the UI thread after doInBackground returns, so the list is complete here.
            for(int i = 0; i < this.deletedIds.size(); i++)
            {
                this.activity.sendWidgetUpdateBroadcast((Long)this.deletedIds.get(i));
            }
            
            this.deletedIds.clear();
        }
        
        // Clears the activity's handle to this task once it has finished.
        this.activity.mDeleteTask = null;
    }
    
    protected final void onProgressUpdate(Object[] param)
    {
        Integer[] prog = (Integer[]) param;
        this.activity.mProgressDialog.setProgress(prog[0]);
    }
    
    protected final void onPreExecute()
    {
        int max = 0;
        
        // Counts only non-null checked items. This count becomes the bar maximum that the
        // background loop's reports reach.
        for (int i = 0; i < this.activity.mListAdapter.getMemos().size(); i++)
        {
            MemoItem item = (MemoItem) this.activity.mListAdapter.getMemos().get(i);
            
            if (item != null && item.state != 0)
            {
                max++;
            }
        }
        
        this.activity.mProgressDialog = new ProgressDialog(this.activity);
        this.activity.mProgressDialog.setIcon(R.drawable.icon);
        this.activity.mProgressDialog.setTitle(R.string.msg_deleting);
        this.activity.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.activity.mProgressDialog.setMax(max);
        this.activity.mProgressDialog.setButton(this.activity.getText(R.string.msg_delete_button_cancel), new ImportOkListener(this));
        this.activity.mProgressDialog.setCancelable(true);
        this.activity.mProgressDialog.setOnCancelListener(new ImportCancelListener(this));
        this.activity.mProgressDialog.show();
        
        // Reset before the task runs so a flag left from an earlier cancel does not stop this run
        // at its first item.
        this.activity.mImportCanceled = false;
        super.onPreExecute();
    }
    
    protected final void onCancelled()
    {
        String msg = "DeleteMemoTask : [onCancelled] mDelMemos size = " + this.deletedIds.size();
        // Setting the flag makes the background loop quit at its next check.
        this.activity.mImportCanceled = true;
        
        if (this.deletedIds != null)
        {
            for(int i = 0; i < this.deletedIds.size(); i++)
            {
                // Refreshes widgets for memos already handled before the cancel took effect.
                this.activity.sendWidgetUpdateBroadcast((Long)this.deletedIds.get(i));
            }
            
            this.deletedIds.clear();
        }
        
        super.onCancelled();
    }
}
