/*
 * Updates the calendar settings screen after an account check, changing the Google toggle, the
 * account summary and showing toasts. The three flags are tested in a fixed order: a missing
 * calendar account first, then an unavailable account, then availability. Only one branch runs per
 * call, and nothing happens when all three flags are false.
 */
package com.brineria.punchmemo;

import android.widget.Toast;

import java.util.ArrayList;

final class AccountCheckListener2 implements AccountStatusCallback {
	
	private MemoSettingsCalendarActivity activity;
	
	AccountCheckListener2(final MemoSettingsCalendarActivity activity) {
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
			final MemoDatabase database = ((MemoApplication)activity.getApplication()).getDatabase();
			final ArrayList<ReminderData> items = new ArrayList<ReminderData>();
			database.loadGoogleFolders(items);

			// The toggle is switched off only when no Google folders are stored; with stored
			// folders it stays on and only the toast appears.
			if (items.size() == 0) {
				activity.useGooglePreference.setChecked(false);
				activity.accountPreference.setSummary(R.string.settings_calendar_google_account_summary);
			}
			
			final String msg = activity.getResources().getString(R.string.settings_msg_toast_no_active_account);
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		} else if (available) {
			final MemoDatabase database = ((MemoApplication)activity.getApplication()).getDatabase();
			final ArrayList<ReminderData> items = new ArrayList<ReminderData>();
			database.loadGoogleFolders(items);
	
			final String formatPattern = activity.getResources().getString(R.string.settings_calendar_format_active_accounts);
			// The summary shows the stored folder count, so 3 folders fill the format pattern with
			// 3.
			final String msg = String.format(formatPattern, items.size());
			activity.accountPreference.setSummary(msg);
		}
	}

}
