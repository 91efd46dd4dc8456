/*
 * Cancelling the dialog sets the Google calendar toggle on the settings screen to checked, unlike
 * CalendarCancelListener, which clears it.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class CalendarCancelRestoreListener implements DialogInterface.OnCancelListener {

	private MemoSettingsCalendarActivity activity;
	
	CalendarCancelRestoreListener(final MemoSettingsCalendarActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialog) {
		activity.useGooglePreference.setChecked(true);
	}

}
