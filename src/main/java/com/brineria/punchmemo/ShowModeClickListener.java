package com.brineria.punchmemo;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

/**
 * Switches between folder, index and plain list display
 *
 */
final class ShowModeClickListener implements View.OnClickListener {

	/** main activity */
	final MemoListActivity activity;
	
	/**
	 * Constructor
	 * @param activity
	 */
	ShowModeClickListener(MemoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		
		// move from folder mode to index mode
		if (activity.showFolderList) {
			// hide folder list and show index list
			activity.folderListView.setVisibility(View.GONE);
			if (activity.folderAdapter != null)
				activity.folderAdapter.setActive(false);
			activity.showFolderList = false;
			
			if (activity.indexAdapter != null)
				activity.indexAdapter.setActive(true);
			activity.indexListView.setVisibility(View.VISIBLE);
			activity.showIndexList = true;
			
			// reflect settings to memo list
			if (activity.memoAdapter != null) {
				// The index view shows the memo list compact. Plain list mode turns compact off.
				activity.memoAdapter.setCompact(true);
				activity.memoAdapter.notifyDataSetChanged();
			}
			
			// Runs NotifyAdapterRunnable 100 ms later, after the visibility changes above.
			new Handler().postDelayed(new NotifyAdapterRunnable(this), 100);
			
		}
		// move from index mode to list mode
		else if (activity.showIndexList) {
			// hide index list
			activity.indexListView.setVisibility(View.GONE);
			if (activity.indexAdapter != null)
				activity.indexAdapter.setActive(false);
			activity.showIndexList = false;
			
			// reflect settings to memo list
			if (activity.memoAdapter != null) {
				activity.memoAdapter.setCompact(false);
				activity.memoAdapter.notifyDataSetChanged();
			}
		}
		// move from list mode to folder mode
		else {
			// show folder list
			if (activity.folderAdapter != null)
				activity.folderAdapter.setActive(true);
			activity.folderListView.setVisibility(View.VISIBLE);
			if (activity.folderAdapter != null) {
				int pos = activity.folderAdapter.getSelectedPosition();
				// Scrolls so the selected folder sits half the list height from the top.
				activity.folderListView.setSelectionFromTop(pos, activity.folderListView.getHeight() / 2);
			}
			activity.showFolderList = true;
		}
		
		// update scroll arrow visibility
		activity.updateScrollArrows();

		// save settings
		SharedPreferences.Editor editor = activity.prefs.edit();
		// Saved after the mode flags change, so the stored values match the mode just entered.
		editor.putBoolean("show_folder", activity.showFolderList);
		editor.putBoolean("list_index", activity.showIndexList);
		editor.commit();
		
		// change button icons
		if (activity.showFolderList) {
			// Icon reflects the mode now showing.
			activity.newButtonTop.setImageResource(R.drawable.selector_toolbar_show_folder);
			activity.newButtonBottom.setImageResource(R.drawable.selector_toolbar_show_folder);
		} else if (activity.showIndexList) {
			activity.newButtonTop.setImageResource(R.drawable.selector_toolbar_show_index);
			activity.newButtonBottom.setImageResource(R.drawable.selector_toolbar_show_index);
		} else {
			activity.newButtonTop.setImageResource(R.drawable.selector_toolbar_hide_folder);
			activity.newButtonBottom.setImageResource(R.drawable.selector_toolbar_hide_folder);
		}
	}
}
