/*
 * Dialog button handler that switches the Google calendar toggle off and opens the system
 * add-account settings screen.
 */
package com.brineria.punchmemo;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class AddAccountClickListener implements DialogInterface.OnClickListener {
	
	private MemoSettingsCalendarActivity activity;
	
	AddAccountClickListener(final MemoSettingsCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, int which) {
		try {
			// The toggle is cleared before the launch, so it is off even when no activity handles
			// the intent and only the toast is shown.
			activity.useGooglePreference.setChecked(false);
			activity.startActivity(new Intent("android.settings.ADD_ACCOUNT_SETTINGS"));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.settings_toast_add_calendar_account, Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
