/*
 * Deletes a folder on an AsyncTask worker thread while a non-cancelable, indeterminate progress
 * dialog says its memos move to the default folder. onPreExecute builds that dialog from the
 * default folder name and stores it on the activity. doInBackground deletes the folder and reports
 * through the activity's folderDeleteHandler, and onPostExecute clears the activity's unusedTask
 * reference.
 */
package com.brineria.punchmemo;

import android.app.ProgressDialog;
import android.os.AsyncTask;

final class MoveToDefaultFolderTask extends AsyncTask {

    private MemoFolderManagerActivity activity;

    @Override
    protected final Object doInBackground(Object... oriPath) {
        long result = -1;

        // execute must be given a String array whose first element is a decimal folder id; a
        // non-numeric string throws NumberFormatException on the worker thread.
        long id = Long.valueOf(((String[]) oriPath)[0]);
        boolean success = this.activity.app.getDatabase().deleteFolder(id);
        // The message's what is the folder id cast to int on success, or -1 on failure. The
        // returned 1 is not read by onPostExecute.
        if (success) {
            result = id;
            this.activity.folderDeleteHandler.sendEmptyMessage((int) result);
        } else {
            result = -1;
            this.activity.folderDeleteHandler.sendEmptyMessage((int) result);
        }
        return 1;
    }

    @Override
    protected final void onPostExecute(Object result) {
        this.activity.unusedTask = null;
    }

    MoveToDefaultFolderTask(MemoFolderManagerActivity context) {
        this(context, (byte) 0);
    }

    @Override
    protected final void onPreExecute() {
        String folderName = FileNameUtil.getDefaultFolderName(this.activity);
        String title = String.format(this.activity.getResources().getString(R.string.folder_title_moving_to_default), folderName);
        String msg = String.format(this.activity.getResources().getString(R.string.folder_msg_move_to_default), folderName);
        this.activity.progressDialog = ProgressDialog.show(this.activity, title, msg, true, false);
        super.onPreExecute();
    }

    @Override
    protected final void onCancelled() {
        super.onCancelled();
    }

    private MoveToDefaultFolderTask(MemoFolderManagerActivity context, byte b) {
        super();
        this.activity = context;
    }

}
