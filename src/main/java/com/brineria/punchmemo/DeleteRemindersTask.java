/*
 * Background task that clears the reminder from each memo in the reminder list's adapter whose
 * state is non-zero; null entries are skipped. A progress dialog is put up before the work starts.
 * For each such memo the task broadcasts a removal with the memo id, calls the reminder cancel
 * helper, and writes the memo back with its reminder fields zeroed. It then posts an empty message
 * to the list's update handler, and calls uncheckAll on the list back on the UI thread.
 */
package com.brineria.punchmemo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

final class DeleteRemindersTask extends AsyncTask {
    private MemoReminderList reminderList;

    @Override
    protected final Object doInBackground(Object... params) {
        for (int i = 0; i < reminderList.adapter.items.size(); i++) {
            MemoItem item = (MemoItem) reminderList.adapter.items.get(i);

            if ((item != null) && (item.state != 0)) {
                Intent intent = new Intent();
                intent.setAction("com.brineria.punchmemo.action.REMINDER_REMOVED");
                intent.putExtra("memo_id", item.id);
                reminderList.sendBroadcast(intent);

                FileNameUtil.cancelReminder(reminderList, item.remindRepeat, item.id);

                // clear the reminder settings of the stored memo
                MemoItem itemFromDb = reminderList.application.getDatabase().getMemo(item.id, null);

                // The memo is reloaded from the database first, so the update writes the stored
                // row with only these three reminder fields changed.
                itemFromDb.remindRepeat = 0;
                itemFromDb.remindLunar = 0;
                itemFromDb.remindTime = 0;

                reminderList.application.getDatabase().updateMemo(itemFromDb, false, false, true);
            }
        }

        // Posted from the worker thread so the list's handler can react on its own thread.
        reminderList.updateHandler.sendEmptyMessage(0);

        return 1;
    }

    @Override
    protected final void onPostExecute(Object result) {
        reminderList.uncheckAll();
    }

    DeleteRemindersTask(MemoReminderList list) {
        reminderList = list;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected final void onPreExecute() {
        // Indeterminate and not cancelable (true, false); the dialog is kept in the list's field
        // rather than in this task.
        reminderList.progressDialog = ProgressDialog.show(reminderList, reminderList.getResources().getString(R.string.msg_deleting),
                reminderList.getResources().getString(R.string.msg_delete_checked), true, false);

        super.onPreExecute();
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onCancelled()
     */
    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }
}
