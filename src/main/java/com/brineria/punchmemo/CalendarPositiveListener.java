/*
 * Dialog button handler that sets the Google calendar toggle on the settings screen to checked and
 * does nothing else, leaving the dialog's own button behaviour as is.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class CalendarPositiveListener implements DialogInterface.OnClickListener {
	
	private MemoSettingsCalendarActivity activity;
	
	CalendarPositiveListener(final MemoSettingsCalendarActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.useGooglePreference.setChecked(true);
	}

}
