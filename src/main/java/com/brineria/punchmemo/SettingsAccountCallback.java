/*
 * Turns an account setup result into feedback on the activity held by the click listener. Checks
 * run in order, so a missing calendar account outranks a missing active account. Only a successful
 * update shows the updated toast, switches folder totals on and reloads memos with the current
 * sort, search and folder. With all three flags false, nothing happens.
 */
package com.brineria.punchmemo;

import android.widget.Toast;

/**
 * Shows the account setup result and reloads the memo list when the account was updated.
 */
final class SettingsAccountCallback implements AccountStatusCallback {

	/**
	 * Click listener whose activity shows the result.
	 */
	private CalendarSetupClickListener settingsActivity;
	
	SettingsAccountCallback(CalendarSetupClickListener _settingsActivity) {
		settingsActivity = _settingsActivity;
	}

	@Override
	public final void onAccountResult(boolean accountUpdated, 
			boolean noActiveAccount, 
			boolean noCalendarAccount) {
		if (noCalendarAccount) {
			Toast.makeText(settingsActivity.activity, R.string.settings_msg_toast_no_calendar_account, Toast.LENGTH_SHORT).show();
		} else if (noActiveAccount) {
			Toast.makeText(settingsActivity.activity, R.string.settings_msg_toast_no_active_account, Toast.LENGTH_SHORT).show();
		} else if (accountUpdated) {
			String accountText = settingsActivity.activity.getResources().getString(R.string.common_msg_account_updated);
			Toast.makeText(settingsActivity.activity, accountText, Toast.LENGTH_SHORT).show();
			
			// The folder adapter may not exist yet; the memo reload still runs without it.
			if (settingsActivity.activity.mFolderAdapter != null) {
				settingsActivity.activity.mFolderAdapter.setShowTotals(true);
			}
			
			settingsActivity.activity.loadMemos(
					settingsActivity.activity.mSortOption, 
					settingsActivity.activity.mSearchStr,
					settingsActivity.activity.mCurrentFolderId, false);
		}
	}
}
