package com.brineria.punchmemo;

import android.content.Intent;
import android.view.View;

final class AddMemoClickListener implements View.OnClickListener {
	
	private MemoListActivity activity;

	AddMemoClickListener(final MemoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		// Modes 2 and 3 open with mode 2, passing the folder password as is. In modes 0, 4 and 5,
		// a locked folder opens with mode 1 and its password. Every other case opens with mode 1
		// and no password. A locked folder with no password entered goes to PasswordInputActivity
		// first, with request code 24.
		if (activity.mMode == 2 || activity.mMode == 3) {
			// first check if folder is locked 
			if (activity.isCurrentFolderLocked() && activity.mLastPassword == null) {
				// ask password if not entered yet. To do this, go to password input activity
				// and return result
				Intent intent = new Intent(activity, PasswordInputActivity.class);
				activity.startActivityForResult(intent, 24);
			} else {
				activity.openNewChecklistMemo(activity.mCurrentFolderId, activity.mLastPassword, 2);
			}			
		} else if ((activity.mMode == 0 || activity.mMode == 4 || activity.mMode == 5) && activity.isCurrentFolderLocked()) {
			if (activity.mLastPassword == null) {
				// ask password if not entered yet. To do this, go to password input activity
				// and return result
				Intent intent = new Intent(activity, PasswordInputActivity.class);
				activity.startActivityForResult(intent, 24);
			} else {
				activity.openNewChecklistMemo(activity.mCurrentFolderId, activity.mLastPassword, 1);
			}
		} else {
			activity.openNewChecklistMemo(activity.mCurrentFolderId, null, 1);
		}
	}

}
