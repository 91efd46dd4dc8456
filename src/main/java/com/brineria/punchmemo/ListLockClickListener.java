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
		if ((activity.listMode == 0 || activity.listMode == 4 || activity.listMode == 5 
				|| activity.listMode == 2 || activity.listMode == 3)
				&& activity.isCurrentFolderLocked()) {
			if (activity.lockPassword == null) {
				Intent intent = new Intent(activity, PasswordInputActivity.class);
				activity.startActivityForResult(intent, 23);
			} else {
				activity.reloadFiltered(true, -1, false, activity.includeLocked, activity.lockPassword, 1);
			}
		} else {
			activity.reloadFiltered(true, -1, false, activity.includeLocked, null, 1);
		}
	}
}
