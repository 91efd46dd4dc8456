/*
 * Switches the memo list to the folder tapped in the folder list. Position 0 is the all-folders
 * entry with id -1, and any other position maps to getFolders().get(position - 1). Tapping the
 * folder already shown does nothing. Otherwise the new id is marked selected, saved under
 * "current_folder", the remembered password is cleared, memos are reloaded and the list scrolls to
 * the top.
 */
package com.brineria.punchmemo;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class FolderClickListener implements AdapterView.OnItemClickListener {

	private MemoListActivity activity;
	
	FolderClickListener(MemoListActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		String msg = "Folder List Clicked: folderPos = " + position;
				
		// No tap has any effect until the folder adapter exists.
		if (activity.mFolderAdapter != null) {
			if (position == 0) {
				if (activity.mCurrentFolderId == -1L) {
					return;
				}
			} else {
				// Folder rows sit one below their list index because of the extra row 0, so
				// position 3 reads element 2.
				ReminderData account = (ReminderData) activity.mFolderAdapter.getFolders().get(position -1);
				if (account != null && account.id == activity.mCurrentFolderId) {
					return;
				}
			}
			
			if (position == 0) {
		        activity.mCurrentFolderId = -1L;
		        activity.mFolderAdapter.setSelectedFolderId(activity.mCurrentFolderId);
		    	activity.mFolderAdapter.notifyDataSetChanged();
		    	
		        SharedPreferences.Editor editor = activity.mPrefs.edit();
		        editor.putLong("current_folder", activity.mCurrentFolderId);
		        // commit() writes the preference synchronously, before the reload below runs.
		        editor.commit();
		        
		        // The password belonged to the previous folder. Clearing it lets the refresh
		        // decide afresh whether a locked folder's list may be shown.
		        activity.mLastPassword = null;
		        activity.loadMemos(activity.mSortOption, activity.mSearchStr, activity.mCurrentFolderId, false);
		        
				activity.mListView.setSelection(0);
			} else {
				ReminderData account = (ReminderData) activity.mFolderAdapter.getFolders().get(position -1);
		        activity.mCurrentFolderId = account.id;
		        activity.mFolderAdapter.setSelectedFolderId(activity.mCurrentFolderId);
		    	activity.mFolderAdapter.notifyDataSetChanged();
		    	
		        SharedPreferences.Editor editor = activity.mPrefs.edit();
		        editor.putLong("current_folder", activity.mCurrentFolderId);
		        editor.commit();

		        activity.mLastPassword = null;
		        activity.loadMemos(activity.mSortOption, activity.mSearchStr, activity.mCurrentFolderId, false);

				activity.mListView.setSelection(0);
			}
		}
	}
}
