/*
 * Reopens the memo list through the activity's openMemo, choosing the arguments by list mode
 * mMode. When the current folder is locked and no password is cached in mLastPassword, it starts
 * PasswordInputActivity with request code 25 instead, so nothing is opened until that activity
 * returns.
 */
package com.brineria.punchmemo;

import android.content.Intent;
import android.view.View;

/**
 * Click listener that reloads the memo list with a filter
 *
 */
final class ListFilterClickListener implements View.OnClickListener {
	
	/** Main activity */
	private MemoListActivity activity = null;
	
	/**
	 * Constructor
	 * @param activity
	 */
	ListFilterClickListener(MemoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// list modes 2 and 3
		if (activity.mMode == 2 || activity.mMode == 3) {
			// Modes 2 and 3 pass true as the third argument and 2 as the last. For example, mode 3
			// with a locked folder and a cached password opens with that password.
			if (activity.isCurrentFolderLocked() && activity.mLastPassword == null) {
				Intent intent = new Intent(activity, PasswordInputActivity.class);
				activity.startActivityForResult(intent, 25);
			} else {
				activity.openMemo(true, -1, true, true, activity.mLastPassword, 2);
			}
		}
		// other modes
		else {
			if ((activity.mMode == 0 || activity.mMode == 4 || activity.mMode == 5) 
					&& activity.isCurrentFolderLocked()) {
				if (activity.mLastPassword == null) {
					Intent intent = new Intent(activity, PasswordInputActivity.class);
					activity.startActivityForResult(intent, 25);
				} else {
					activity.openMemo(true, -1, false, true, activity.mLastPassword, 1);
				}
			} else {
				// Reached for modes other than 0, 2, 3, 4 and 5, or when the folder is unlocked;
				// no password is passed.
				activity.openMemo(true, -1, false, true, null, 1);
			}
		}
	}
}
