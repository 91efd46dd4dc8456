/*
 * Background task that refills the reminder list's pendingReminders from the application's
 * database and then sends the list's reloadHandler an empty message 0. When the task finishes, it
 * calls the list's clearLoadTask.
 */
package com.brineria.punchmemo;

import android.os.AsyncTask;

import java.util.ArrayList;

final class MemoReminderLoadTask extends AsyncTask
{
    private MemoReminderList reminderList;

    MemoReminderLoadTask(MemoReminderList reminderList) {
        this.reminderList = reminderList;
    }

    @Override
    protected void onPreExecute()
    {
    	super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... args)
    {
        // Query reminders
        reminderList.pendingReminders = new ArrayList<>();
        // The field is first replaced with a new empty ArrayList, so loadRemindMemos fills a fresh
        // list. The empty message 0 is sent afterwards from this worker thread, before
        // onPostExecute runs.
        reminderList.application.getDatabase().loadRemindMemos(reminderList.pendingReminders);

        // Notify the reload handler
        reminderList.reloadHandler.sendEmptyMessage(0);

        // The returned value is not read by onPostExecute.
        return 1;
    }

    @Override
    protected void onPostExecute(Object resultObj)
    {
        // Runs on the main thread after doInBackground returns; a cancelled task gets onCancelled
        // instead, which only calls super.
        reminderList.clearLoadTask();
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
    }
}
