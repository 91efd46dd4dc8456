package com.brineria.punchmemo;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

/**
 * Switches the memo list to the tapped folder. Row 0 stands for folder id -1, and row n maps to
 * getFolders().get(n - 1).
 */
final class FolderClickListener implements AdapterView.OnItemClickListener {

	private MemoListActivity activity;
	
	FolderClickListener(MemoListActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		String msg = "Folder List Clicked: folderPos = " + position;
				
		if (activity.folderAdapter != null) {
			// Tapping the folder already shown returns early, so the list is neither reloaded nor
			// scrolled back to the top.
			if (position == 0) {
				if (activity.currentFolderId == -1L) {
					return;
				}
			} else {
				CalendarAccount account = activity.folderAdapter.getFolders().get(position -1);
				if (account != null && account.id == activity.currentFolderId) {
					return;
				}
			}
			
			if (position == 0) {
		        activity.currentFolderId = -1L;
		        activity.folderAdapter.setSelectedFolderId(activity.currentFolderId);
		    	activity.folderAdapter.notifyDataSetChanged();
		    	
		        // The choice is saved under "current_folder" before the reload, and commit writes
		        // it synchronously.
		        SharedPreferences.Editor editor = activity.prefs.edit();
		        editor.putLong("current_folder", activity.currentFolderId);
		        editor.commit();
		        
		        MemoListActivity.updateFolderView(activity);
		        MemoListActivity.loadMemos(activity, activity.selectedIndex, activity.searchString, activity.currentFolderId, false);
		        
				// After the reload the list starts again at its first row.
				activity.memoListView.setSelection(0);
			} else {
				CalendarAccount account = activity.folderAdapter.getFolders().get(position -1);
		        activity.currentFolderId = account.id;
		        activity.folderAdapter.setSelectedFolderId(activity.currentFolderId);
		    	activity.folderAdapter.notifyDataSetChanged();
		    	
		        SharedPreferences.Editor editor = activity.prefs.edit();
		        editor.putLong("current_folder", activity.currentFolderId);
		        editor.commit();

		        MemoListActivity.updateFolderView(activity);
		        MemoListActivity.loadMemos(activity, activity.selectedIndex, activity.searchString, activity.currentFolderId, false);

				activity.memoListView.setSelection(0);
			}
		}
	}
}
