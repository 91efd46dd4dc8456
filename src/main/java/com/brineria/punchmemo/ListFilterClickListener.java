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
		if (activity.listMode == 2 || activity.listMode == 3) {
			if (activity.isCurrentFolderLocked() && activity.lockPassword == null) {
				Intent intent = new Intent(activity, PasswordInputActivity.class);
				activity.startActivityForResult(intent, 25);
			} else {
				activity.reloadFiltered(true, -1, true, true, activity.lockPassword, 2);
			}
		}
		// other modes
		else {
			if ((activity.listMode == 0 || activity.listMode == 4 || activity.listMode == 5) 
					&& activity.isCurrentFolderLocked()) {
				if (activity.lockPassword == null) {
					Intent intent = new Intent(activity, PasswordInputActivity.class);
					activity.startActivityForResult(intent, 25);
				} else {
					activity.reloadFiltered(true, -1, false, true, activity.lockPassword, 1);
				}
			} else {
				// Unlocked folders and other modes reload without a password.
				activity.reloadFiltered(true, -1, false, true, null, 1);
			}
		}
	}
}
