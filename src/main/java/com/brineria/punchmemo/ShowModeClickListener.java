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
		if (activity.mShowFolderList) {
			// hide folder list and show index list
			activity.mFolderList.setVisibility(View.GONE);
			if (activity.mFolderAdapter != null)
				activity.mFolderAdapter.setShowIndex(false);
			activity.mShowFolderList = false;
			
			if (activity.mIndexAdapter != null)
				activity.mIndexAdapter.setShowAllItem(true);
			activity.mIndexList.setVisibility(View.VISIBLE);
			activity.mShowIndexList = true;
			
			// reflect settings to memo list
			if (activity.mListAdapter != null) {
				// The index view shows the memo list compact. Plain list mode turns compact off.
				activity.mListAdapter.setShowHeaders(true);
				activity.mListAdapter.notifyDataSetChanged();
			}
			
			// Runs NotifyAdapterRunnable 100 ms later, after the visibility changes above.
			new Handler().postDelayed(new NotifyAdapterRunnable(this), 100);
			
		}
		// move from index mode to list mode
		else if (activity.mShowIndexList) {
			// hide index list
			activity.mIndexList.setVisibility(View.GONE);
			if (activity.mIndexAdapter != null)
				activity.mIndexAdapter.setShowAllItem(false);
			activity.mShowIndexList = false;
			
			// reflect settings to memo list
			if (activity.mListAdapter != null) {
				activity.mListAdapter.setShowHeaders(false);
				activity.mListAdapter.notifyDataSetChanged();
			}
		}
		// move from list mode to folder mode
		else {
			// show folder list
			if (activity.mFolderAdapter != null)
				activity.mFolderAdapter.setShowIndex(true);
			activity.mFolderList.setVisibility(View.VISIBLE);
			if (activity.mFolderAdapter != null) {
				int pos = activity.mFolderAdapter.getSelectedPosition();
				// Scrolls so the selected folder sits half the list height from the top.
				activity.mFolderList.setSelectionFromTop(pos, activity.mFolderList.getHeight() / 2);
			}
			activity.mShowFolderList = true;
		}
		
		// update scroll arrow visibility
		activity.setArrowVisible();

		// save settings
		SharedPreferences.Editor editor = activity.mPrefs.edit();
		// Saved after the mode flags change, so the stored values match the mode just entered.
		editor.putBoolean("show_folder", activity.mShowFolderList);
		editor.putBoolean("list_index", activity.mShowIndexList);
		editor.commit();
		
		// change button icons
		if (activity.mShowFolderList) {
			// Icon reflects the mode now showing.
			activity.mButtonFolderLand.setImageResource(R.drawable.selector_toolbar_show_folder);
			activity.mButtonFolderPort.setImageResource(R.drawable.selector_toolbar_show_folder);
		} else if (activity.mShowIndexList) {
			activity.mButtonFolderLand.setImageResource(R.drawable.selector_toolbar_show_index);
			activity.mButtonFolderPort.setImageResource(R.drawable.selector_toolbar_show_index);
		} else {
			activity.mButtonFolderLand.setImageResource(R.drawable.selector_toolbar_hide_folder);
			activity.mButtonFolderPort.setImageResource(R.drawable.selector_toolbar_hide_folder);
		}
	}
}
