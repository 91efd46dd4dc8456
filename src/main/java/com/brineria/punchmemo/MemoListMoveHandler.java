/*
 * Finishes a background move on the handler's thread. It closes the progress dialog, reloads the
 * list and toasts. A negative what means the move was cancelled; any other value, including 0, is
 * passed to getFolderName to name the target in the moved message.
 */
package com.brineria.punchmemo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MemoListMoveHandler extends Handler {

	private MemoListActivity activity;
	
	MemoListMoveHandler(MemoListActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		activity.mProgressDialog.dismiss();
        activity.loadMemos(activity.mSortOption, activity.mSearchStr, activity.mCurrentFolderId, false);
        // The cancel test is "< 0", so a what of 0 counts as a real target rather than a cancel.
        if (msg.what < 0) {
    		Toast.makeText(activity, activity.getResources().getString(R.string.list_msg_move_canceled), Toast.LENGTH_SHORT).show();
    	} else {
        	String text = String.format(activity.getResources().getString(R.string.list_msg_moved_checked), activity.mFolderAdapter.getFolderName(msg.what));
    		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    	}
	}
}
