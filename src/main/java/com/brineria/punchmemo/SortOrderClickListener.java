package com.brineria.punchmemo;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Sort toggle button click listener
 *
 */
final class SortOrderClickListener implements View.OnClickListener {

	/** main activity */
	private MemoListActivity activity;
	
	/**
	 * Constructor
	 * @param activity
	 */
	SortOrderClickListener(MemoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// prevent multiple clicks
		activity.mButtonSortLand.setEnabled(false);
		activity.mButtonSortPort.setEnabled(false);

		// load sort mode settings
		boolean found = false;
		// Bit i set means sort order i is offered. A stored value that is not numeric throws
		// NumberFormatException.
		int sortOptions = Integer.parseInt(activity.mPrefs.getString("sort_option", Integer.toString(519)));

		// if the current order is the only selected option, there is no need to change order
		if ((1 << activity.mSortOption) == sortOptions) {
			activity.mButtonSortLand.setEnabled(true);
			activity.mButtonSortPort.setEnabled(true);
			return;
		}

		/////////
		// move to next available bit
		/////////

		for (int i = activity.mSortOption + 1; i <= 10; i++) {
			int testBit = (1 << i);
			if ((sortOptions & testBit) != 0) {
				activity.mSortOption = i;
				found = true;
				break;
			}
		}
		// if no next one is found, go to first one
		if (!found) {
			for (int i = 0; i < activity.mSortOption; i++) {
				int testBit = (1 << i);				
				if ((sortOptions & testBit) != 0) {
					activity.mSortOption = i;
					found = true;
					break;
				}
			}
		}

		if (found) {
			// save selected order
			SharedPreferences.Editor editor = activity.mPrefs.edit();
			editor.putString("sort_order", String.valueOf(activity.mSortOption));
			editor.commit();

			// refresh loading list
			activity.loadMemos(activity.mSortOption, activity.mSearchStr, activity.mCurrentFolderId, true);

			activity.updateSortIcons(activity.mSortOption);

		} else {
			activity.mButtonSortLand.setEnabled(true);
			activity.mButtonSortPort.setEnabled(true);
		}
	}
	
}
