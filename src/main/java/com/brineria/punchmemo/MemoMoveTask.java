/*
 * Moves every checked memo (state not 0) in the list adapter to a target folder on a background
 * thread. It takes two string parameters: the target folder id and a password, which may be null.
 * With a password, an unlocked memo moving into a folder whose googleAccount is -1 is encrypted. A
 * locked memo moving into any other folder is decrypted. Each memo whose content changed or that
 * got a new id is recorded as old id, new id and remindRepeat, so onPostExecute or onCancelled can
 * refresh widgets and re-post reminders. The handler gets the target id on completion, or -1 if
 * canceled.
 */
package com.brineria.punchmemo;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.brineria.punchmemo.crypto.PasswordCipher;

import java.util.ArrayList;

final class MemoMoveTask extends AsyncTask
{
    /**
     * Each entry is a long[3] holding old id, new id and remindRepeat. The list is created in
     * onPreExecute and set to null once drained.
     */
    private ArrayList movedEntries;
    final MemoListActivity activity;
    
    MemoMoveTask(MemoListActivity activity)
    {
        super();
        
        this.activity = activity;
    }
    
    /**
     * Synchronized on the task to pair with the block in onCancelled. That block cannot drain the
     * entries while this loop still holds the lock and is adding to them.
     */
    protected final synchronized Object doInBackground(Object[] params)
      {
          String[] args = (String[]) params;
          
          // args[0] must parse as a long, or this throws before any memo is touched.
          long targetId = Long.valueOf(args[0]);
          String newPassword = args[1];
          
          // Looked up once for the whole batch. Its googleAccount being -1 or not decides which
          // branch applies below.
          ReminderData targetAccount = this.activity.mApp.getDatabase().getFolder(targetId);
          
        for (int i = 0; i < this.activity.mListAdapter.getMemos().size(); i++)
        {
            // Checked before each memo. On cancel the handler gets -1 instead of the folder id.
            if (this.activity.mMoveCanceled)
            {
                this.activity.mMoveHandler.sendEmptyMessage(-1);
                return Integer.valueOf(0);
            }
            else
            {
                MemoItem item = (MemoItem) this.activity.mListAdapter.getMemos().get(i);
                
                // Unchecked memos get no progress report, which matches the maximum counted in
                // onPreExecute.
                if (item.state != 0)
                {
                    MemoItem fullItem = this.activity.mApp.getDatabase().getMemo(item.id, null);
                    
                    // A memo missing from the database is not moved, but it still advances the
                    // progress bar.
                    if (fullItem != null)
                    {
                        boolean memoUpdated = false;
                        
                        // Only an unlocked memo is encrypted, so an already locked one is never
                        // encrypted twice.
                        if (targetAccount.googleAccount == -1 && newPassword != null && fullItem.isLocked == 0)
                        {
                            PasswordCipher cipher = new PasswordCipher(newPassword);
                            fullItem.content = cipher.encrypt(fullItem.content);
                            fullItem.isLocked = 1;
                            
                            // The title is locked only when the lock_title preference is on and
                            // the title is not locked yet. A title of three characters or fewer is
                            // flagged as locked but left as plain text.
                            if (this.activity.mPrefs.getBoolean("lock_title", false) && fullItem.isTitleLocked == 0)
                            {
                                fullItem.isTitleLocked = 1;
                                
                                if (fullItem.title != null && fullItem.title.length() > 3)
                                {
                                    // do not encrypt the prefix
                                    String sharpText = fullItem.title.substring(0, 3);
                                    // Example: the title "abcdef" keeps "abc" and encrypts only
                                    // "def".
                                    String title = fullItem.title.substring(3);
                                    title = cipher.encrypt(title);
                                    fullItem.title = sharpText + title;
                                }
                            }
                            
                            memoUpdated = true;
                        }
                        else if (targetAccount.googleAccount != -1 && newPassword != null && fullItem.isLocked == 1)
                        {
                            // Cleared before any decrypt. If a decrypt below returns null,
                            // continue skips the move, so this change is never saved.
                            fullItem.isLocked = 0;
                            
                            // Null or empty content has nothing to decrypt, so only the flag
                            // changes.
                            if (fullItem.content != null && fullItem.content.length() > 0)
                            {
                                PasswordCipher cipher = new PasswordCipher(newPassword);
                                String content = cipher.decrypt(fullItem.content);
                                
                                // A null result from decrypt leaves the memo in its old folder.
                                // Only progress advances for it.
                                if (content != null)
                                {
                                    fullItem.content = content;
                                }
                                else
                                {
                                    // content decryption failed
                                    publishProgress(new Integer[] {i});
                                    continue;
                                }
                            }
                            
                            // Reads the flag from the list item rather than from the freshly
                            // loaded row.
                            if (item.isTitleLocked == 1)
                            {
                                fullItem.isTitleLocked = 0;
                                
                                if (fullItem.title != null && fullItem.title.length() > 3)
                                {
                                    // Mirrors the encrypt path: the first three characters stay
                                    // plain and only the rest is decrypted.
                                    String sharpText = fullItem.title.substring(0, 3);
                                    String encText = fullItem.title.substring(3);
                                    PasswordCipher cipher = new PasswordCipher(newPassword);
                                    String title = cipher.decrypt(encText);
                                    
                                    if (title != null)
                                    {
                                        fullItem.title = sharpText + title;
                                    }
                                    else
                                    {
                                        // title decryption failed
                                        publishProgress(new Integer[] {i});
                                        continue;
                                    }
                                }
                            }
                            
                            memoUpdated = true;
                        }
                        
                        // Saved before the move because moveMemoToFolder may return a different
                        // id. A newId of -1 is not counted as an id change.
                        long oldId = fullItem.id;
                        long newId = this.activity.mApp.getDatabase().moveMemoToFolder(fullItem, targetId, memoUpdated);
                        
                            // update backup info
                            if (this.movedEntries != null && (memoUpdated || (newId != -1 && oldId != newId)))
                            {
                                // Recorded when content changed or the row got a new id. Example:
                                // old 12 with new 40 adds {12, 40, remindRepeat}, while a plain
                                // move that keeps id 12 adds nothing.
                                long[] entry = new long[3];
                                entry[0] = oldId;
                                entry[1] = newId;
                                entry[2] = fullItem.remindRepeat;
                                this.movedEntries.add(entry);
                            }
                    }
                    
                    // One report per checked memo, including memos that were missing from the
                    // database.
                    publishProgress(new Integer[] {i});
                }
            }
        }
        
        // The completion code is the target id narrowed to int. A cancel sends -1 instead.
        this.activity.mMoveHandler.sendEmptyMessage((int)targetId);
        return Integer.valueOf(1);
      }
    
      protected final void onPostExecute(Object result)
      {
        // Runs on the UI thread after a full pass. Each entry refreshes the widget for its new id.
        if (this.movedEntries != null)
        {
            for (int i = 0; i < this.movedEntries.size(); i++)
            {
                long[] entry = (long[]) this.movedEntries.get(i);
                this.activity.sendWidgetUpdateBroadcast(entry[1]);
                
                // Only entries with remindRepeat 1 get their notification moved; other values
                // refresh widgets only.
                if (entry[2] == 1)
                {
                    // remove reminder
                    NotificationManager notificationManager = (NotificationManager)this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
                    // The notification id is startNotiId plus the memo id. The old notification
                    // must be cancelled under the old id before one is shown for the new id.
                    notificationManager.cancel((int)(ApplicationStartupTask.startNotiId + entry[0]));
                    
                    // The notification is shown again for the new id only when
                    // FileNameUtil.isHighBitSet is false for it.
                    if (!FileNameUtil.isHighBitSet(entry[1]))
                    {
                        this.activity.showMemoNotification(entry[1]);
                    }
                }
            }
            
            this.movedEntries.clear();
            // Setting the list to null marks it drained, so a later onCancelled skips the loop.
            this.movedEntries = null;
        }
        
        this.activity.mMoveTask = null;
      }
      
      protected final void onProgressUpdate(Object[] param)
      {
        // Each report stands for one checked memo handled, so the bar advances by one.
        this.activity.mProgressDialog.incrementProgressBy(1);
      }
      
      protected final void onPreExecute()
      {
          // Created on the UI thread before doInBackground starts adding entries to it.
          this.movedEntries = new ArrayList();
        
        int max = 0;
        
        // The count of checked memos becomes the bar maximum. onProgressUpdate then adds one per
        // checked memo.
        for (int i = 0; i < this.activity.mListAdapter.getMemos().size(); i++)
        {
            MemoItem item = (MemoItem) this.activity.mListAdapter.getMemos().get(i);
            
            if (item.state != 0)
            {
                max++;
            }
        }
        
        this.activity.mProgressDialog = new ProgressDialog(this.activity);
        this.activity.mProgressDialog.setIcon(R.drawable.icon);
            this.activity.mProgressDialog.setTitle(R.string.msg_moving);
        
        this.activity.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.activity.mProgressDialog.setMax(max);
        this.activity.mProgressDialog.setButton(this.activity.getText(R.string.msg_move_button_cancel), new SetCancelFlagClickListener(this));
        this.activity.mProgressDialog.setCancelable(true);
        this.activity.mProgressDialog.setOnCancelListener(new CancelTaskCancelListener(this));
        this.activity.mProgressDialog.show();
        
        // Reset so a cancel from an earlier run does not stop this one at its first memo.
        this.activity.mMoveCanceled = false;
        super.onPreExecute();
      }
      
      protected final void onCancelled()
      {
          // Set before taking the lock so the loop, which holds it, sees the flag and exits. The
          // synchronized block then waits for doInBackground to return.
          this.activity.mMoveCanceled = true;
          
          synchronized (this)
          {
          // Skipped when onPostExecute has already drained the list and set it to null.
          if (this.movedEntries != null)
          {
              for (int i = 0; i < this.movedEntries.size(); i++)
              {
                  long[] entry = (long[]) this.movedEntries.get(i);
                  this.activity.sendWidgetUpdateBroadcast(entry[1]);
                
                  if (entry[2] == 1)
                  {
                      // remove reminder
                      NotificationManager notificationManager = (NotificationManager)this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
                      notificationManager.cancel((int)(ApplicationStartupTask.startNotiId + entry[0]));
                    
                      if (!FileNameUtil.isHighBitSet(entry[1]))
                      {
                          this.activity.showMemoNotification(entry[1]);
                      }
                  }
              }
            
              this.movedEntries.clear();
              this.movedEntries = null;
          }
          }
          
          super.onCancelled();
      }
}
