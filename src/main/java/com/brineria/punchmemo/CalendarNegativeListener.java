/*
 * Dialog button handler that unchecks the Google calendar toggle on the settings screen and leaves
 * closing the dialog to the standard button behaviour.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class CalendarNegativeListener implements DialogInterface.OnClickListener {
	
	private MemoSettingsCalendarActivity activity;
	
	CalendarNegativeListener(final MemoSettingsCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.useGooglePreference.setChecked(false);
	}

}
