/*
 * Locks or unlocks every checked memo in the list adapter in the background, under a progress
 * dialog. onPreExecute sets the bar's maximum and clears mLockCanceled. doInBackground walks the
 * memos, calls lockMemo or unlockMemo, refreshes notifications, collects the memos it handles in
 * mTargetMemos, and then sends one result code to mLockHandler. onPostExecute or onCancelled sends
 * a widget update broadcast for each collected memo and empties the list.
 */
package com.brineria.punchmemo;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/* package */
final class LockMemosTask extends AsyncTask
{
    @Override
    protected final Object doInBackground(Object... args)
    {
        String [] params = (String [])args;
        
        // Boolean.valueOf makes only a case-insensitive "true" select locking, and any other text
        // unlocks; params[1] is the password handed to the database.
        boolean toLock = Boolean.valueOf(params[0]).booleanValue();
        String password = params[1];

        mTargetMemos = new ArrayList();
        Integer result = 0;
        
        // Read once, so every memo in this run uses the same lock_title setting.
        boolean useTitle = activity.mPrefs.getBoolean("lock_title", false);

        for (int i = 0; i < activity.mListAdapter.getMemos().size(); i++)
        {
            // Polled before each memo; on cancel it sends code 4 and returns 0, and memos already
            // handled stay in mTargetMemos for widget updates.
            if (activity.mLockCanceled)
            {
                activity.mLockHandler.sendEmptyMessage(4);
                return result;
            }
            
            MemoItem memo = (MemoItem)activity.mListAdapter.getMemos().get(i);
            // Only checked memos, those with state not 0, are touched; the rest report no
            // progress.
            if (memo.state != 0)
            {
                if (toLock)
                {
                    // A memo that is already locked is not locked again, but it still goes through
                    // the notification and widget steps below.
                    if (memo.isLocked == 0)
                    {
                        activity.mApp.getDatabase().lockMemo(memo.id, password, useTitle);
                    }
                }
                else
                {
                    if (memo.isLocked == 1)
                    {
                        // A memo in a locked folder is skipped: progress still advances, but it is
                        // not unlocked or added to mTargetMemos.
                        if (memo.isLockedFolder == 1)
                        {
                            publishProgress(new Integer[] {i});
                            continue;
                        }
        
                        activity.mApp.getDatabase().unlockMemo(memo.id, password);
                    }
                }
                
                // For remindRepeat 1, the notification whose id is startNotiId plus the memo id is
                // cancelled and shown again, so it is rebuilt after the lock change.
                if (memo.remindRepeat == 1)
                {
                    NotificationManager nm =
                            (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(ApplicationStartupTask.startNotiId + (int)memo.id);

                    activity.showMemoNotification(memo.id);
                }
                
                if (mTargetMemos != null)
                {
                    mTargetMemos.add(memo);
                }
                
                publishProgress(new Integer[] {i});
            }
        }
    
        // The code depends on the direction and on anyGoogleFolderChecked: locking sends 0, or 2
        // when that check is true; unlocking sends 1, or 3 when it is true.
        if (toLock)
        {
            if (activity.anyGoogleFolderChecked())
            {
                activity.mLockHandler.sendEmptyMessage(2);
            }
            else
            {
                activity.mLockHandler.sendEmptyMessage(0);
            }
        }
        else
        {
            if (activity.anyGoogleFolderChecked())
            {
                activity.mLockHandler.sendEmptyMessage(3);
            }
            else
            {
                activity.mLockHandler.sendEmptyMessage(1);
            }
        }

        result = 1;
        return result;
    }

    
    @Override
    protected final void onPostExecute(Object result)
    {
        String message = "LockTask : [onPostExecute] mTargetMemos size = " + mTargetMemos.size();

        if (mTargetMemos != null)
        {
            for (int i = 0; i < mTargetMemos.size(); i++)
            {
                MemoItem memo = (MemoItem)mTargetMemos.get(i);
                
                activity.sendWidgetUpdateBroadcast(memo.id);
            }
            
            mTargetMemos.clear();
            mTargetMemos = null;
        }
        
        // Clears the activity's handle to this task once it finishes.
        activity.mLockTask = null;
    }

    
    @Override
    protected final void onProgressUpdate(Object... args)
    {
        // Each report stands for one checked memo handled, so the bar advances by one.
        activity.mProgressDialog.incrementProgressBy(1);
    }

    
    /* package */ LockMemosTask(MemoListActivity ac)
    {
        activity = ac;
    }

    final MemoListActivity activity;
    
    @Override
    protected final void onPreExecute()
    {
        // The maximum counts checked memos whose calendarId is -1.
        int count = 0;
        for (int i = 0; i < activity.mListAdapter.getMemos().size(); i++)
        {
            MemoItem memo = (MemoItem)activity.mListAdapter.getMemos().get(i);
            if (memo.calendarId == -1 && memo.state != 0)
                count++;
        }

        activity.mProgressDialog = new ProgressDialog(activity);
        activity.mProgressDialog.setIcon(R.drawable.icon);
        activity.mProgressDialog.setTitle(R.string.msg_locking);
        activity.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.mProgressDialog.setMax(count);

        activity.mProgressDialog.setButton(activity.getText(R.string.msg_lock_button_cancel),
                                 new ConfirmClickListener2(LockMemosTask.this));
        activity.mProgressDialog.setCancelable(true);
        // The cancel button and a back-press cancel get separate listeners bound to this task, and
        // mLockCanceled is cleared after show.
        activity.mProgressDialog.setOnCancelListener(new DialogCancelListener5(LockMemosTask.this));
        activity.mProgressDialog.show();
        activity.mLockCanceled = false;
        
        super.onPreExecute();
    }

    
    private List mTargetMemos;
    
    @Override
    protected final void onCancelled()
    {
        String message = "SetCompletedTask : [onCancelled] mTargetMemos size = "
                + (mTargetMemos != null ? mTargetMemos.size() : 0);

        if (mTargetMemos != null)
        {
            for (int i = 0; i < mTargetMemos.size(); i++)
            {
                MemoItem memo = (MemoItem)mTargetMemos.get(i);
                
                activity.sendWidgetUpdateBroadcast(memo.id);
            }
            
            mTargetMemos.clear();
            mTargetMemos = null;
        }

        super.onCancelled();
    }

}
