/*
 * Finishes a background delete on the handler's thread. It closes the progress dialog, reloads
 * memos with the current sort, search and folder, then toasts. A what of 1 means the delete was
 * cancelled, and any other value reports the checked memos as deleted.
 */
package com.brineria.punchmemo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MemoListDeleteHandler extends Handler {

	private MemoListActivity activity;
	
	MemoListDeleteHandler(MemoListActivity _activity) {
		activity = _activity;
	}
	
	@Override
    public final void handleMessage(Message msg) {
    	activity.mProgressDialog.dismiss();
        activity.loadMemos(activity.mSortOption, activity.mSearchStr, activity.mCurrentFolderId, false);
    	// The list is reloaded in both cases, since a cancelled delete may already have removed
    	// some memos.
    	if (msg.what == 1) {
    		Toast.makeText(activity, activity.getResources().getString(R.string.list_msg_delete_canceled), Toast.LENGTH_SHORT).show();
    	} else {
    		String text = activity.getResources().getString(R.string.list_msg_delete_checked);
    		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    	}
    }
}
