/*
 * Handles the message sent when a lock-state change on the memo list ends. It dismisses the
 * progress dialog and reloads the memos with the current sort option, search string and folder. It
 * then shows one of five toasts chosen by msg.what.
 */
package com.brineria.punchmemo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MemoListLockStateHandler extends Handler
{
    private MemoListActivity activity;

    MemoListLockStateHandler(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Dismiss progress dialog
        activity.mProgressDialog.dismiss();

        // Fetch memo list
        activity.loadMemos(activity.mSortOption, activity.mSearchStr, activity.mCurrentFolderId, false);

        // Display toast message
        if (msg.what == 4) {
            Toast.makeText(activity, activity.getResources().getString(R.string.list_msg_lock_canceled),
                Toast.LENGTH_SHORT).show();
        } else if (msg.what == 3) {
            // what 3 and what 2 use the variants of the unlock and lock messages whose resource
            // names end in except_google.
            Toast.makeText(activity, activity.getResources().getString(R.string.list_msg_unlock_checked_except_google),
                Toast.LENGTH_SHORT).show();
        } else if (msg.what == 2) {
            Toast.makeText(activity, activity.getResources().getString(R.string.list_msg_lock_checked_except_google),
                Toast.LENGTH_SHORT).show();
        } else if (msg.what == 1) {
            Toast.makeText(activity, activity.getResources().getString(R.string.list_msg_unlock_checked),
                Toast.LENGTH_SHORT).show();
        } else {
            // what 0, or any value not matched above, lands here.
            Toast.makeText(activity, activity.getResources().getString(R.string.list_msg_lock_checked),
                Toast.LENGTH_SHORT).show();
        }
    }
}
