/*
 * When the dialog is cancelled, for example with the back key, the Google calendar toggle on the
 * settings screen is switched off.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class CalendarCancelListener implements DialogInterface.OnCancelListener {
	
	private MemoSettingsCalendarActivity activity;
	
	CalendarCancelListener(final MemoSettingsCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void onCancel(final DialogInterface dialog) {
		activity.useGooglePreference.setChecked(false);
	}
	
	
}
