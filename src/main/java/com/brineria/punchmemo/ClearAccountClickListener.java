/*
 * Dialog button handler that has the memo database delete the Google folders and resets the
 * account summary to its default text, so no folder count is shown.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ClearAccountClickListener implements DialogInterface.OnClickListener {

	private MemoSettingsCalendarActivity activity;
	
	ClearAccountClickListener(final MemoSettingsCalendarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final MemoDatabase database = ((MemoApplication)activity.getApplication()).getDatabase();
		database.deleteGoogleFolders();		
		activity.accountPreference.setSummary(R.string.settings_calendar_google_account_summary);
	}
}
