/*
 * Handles the message sent when a checked-state change on the memo list ends. It dismisses the
 * progress dialog and reloads the memos with the activity's current sort option, search string and
 * folder. It then shows a toast chosen by msg.what.
 */
package com.brineria.punchmemo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MemoListCheckedStateHandler extends Handler
{
    private MemoListActivity activity;

    MemoListCheckedStateHandler(MemoListActivity activity) {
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
        String message;
        // what 2 and what 1 each pick their own message; 0 or any other value falls through to the
        // final branch.
        if(msg.what == 2) {
            message = activity.getResources().getString(R.string.list_msg_completed_canceled);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } else if(msg.what == 1) {
            message = activity.getResources().getString(R.string.list_msg_cancel_completed_checked);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } else {
            message = activity.getResources().getString(R.string.list_msg_set_completed_checked);
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
