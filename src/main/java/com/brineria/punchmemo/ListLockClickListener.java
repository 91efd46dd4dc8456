package com.brineria.punchmemo;

import android.content.Intent;
import android.view.View;

/**
 * Click listener that reloads the memo list, asking for the password of a locked folder first
 *
 */
final class ListLockClickListener implements View.OnClickListener {
	
	/** Main activity */
	private MemoListActivity activity = null;
	
	/**
	 * Constructor
	 * @param activity
	 */
	ListLockClickListener(MemoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if ((activity.mMode == 0 || activity.mMode == 4 || activity.mMode == 5 
				|| activity.mMode == 2 || activity.mMode == 3)
				&& activity.isCurrentFolderLocked()) {
			if (activity.mLastPassword == null) {
				Intent intent = new Intent(activity, PasswordInputActivity.class);
				activity.startActivityForResult(intent, 23);
			} else {
				activity.openMemo(true, -1, false, activity.mAddAttached, activity.mLastPassword, 1);
			}
		} else {
			activity.openMemo(true, -1, false, activity.mAddAttached, null, 1);
		}
	}
}
