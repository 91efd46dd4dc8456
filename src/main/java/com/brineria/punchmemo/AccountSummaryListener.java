/*
 * Handles an account check result on the calendar settings screen, testing the flags in the same
 * order as AccountCheckListener2: a missing calendar account first, then an unavailable account,
 * then availability. When all three flags are false, nothing happens.
 */
package com.brineria.punchmemo;

import android.widget.Toast;

import java.util.ArrayList;

final class AccountSummaryListener implements AccountStatusCallback {

	private MemoSettingsCalendarActivity activity;
		
	AccountSummaryListener(final MemoSettingsCalendarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAccountResult(final boolean available, 
			final boolean atLeastOneUnavailable,
			final boolean noCalendarAccount) {
		if (noCalendarAccount) {
			activity.useGooglePreference.setChecked(false);
			activity.accountPreference.setSummary(R.string.settings_calendar_google_account_summary);
			
			final String msg = activity.getResources().getString(R.string.settings_msg_toast_no_calendar_account);
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		} else if (atLeastOneUnavailable) {
			// Unlike AccountCheckListener2, this branch leaves the toggle and the summary
			// untouched and only shows a toast.
			final String msg = activity.getResources().getString(R.string.settings_msg_toast_no_active_account);
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		} else if (available) {
			// Only the available branch marks the account as changed on the activity.
			activity.accountChanged = true;
			final MemoDatabase database = ((MemoApplication)activity.getApplication()).getDatabase();
			final ArrayList<ReminderData> items = new ArrayList<ReminderData>();
			database.loadGoogleFolders(items);

			final String formatPattern = activity.getResources().getString(R.string.settings_calendar_format_active_accounts);
			final String msg = String.format(formatPattern, items.size());
			activity.accountPreference.setSummary(msg);
		}
	}

}
