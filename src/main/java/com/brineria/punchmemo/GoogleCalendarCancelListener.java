/*
 * Reacts to the calendar account picker dialog being cancelled.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.ArrayList;

final class GoogleCalendarCancelListener implements DialogInterface.OnCancelListener
{
	private CalendarAccountPicker owner;
	private final ArrayList accounts;
	private final SharedPreferences preferences;
	
	GoogleCalendarCancelListener(CalendarAccountPicker owner, ArrayList accounts, SharedPreferences preferences)
	{
		this.owner = owner;
		this.accounts = accounts;
		this.preferences = preferences;
	}
	
	public final void onCancel(DialogInterface dialog)
	{
		// Only an empty account list turns Google calendar use off and sets the callback's second
		// flag. When accounts exist, cancelling changes nothing.
		if (accounts.size() == 0)
		{
			SharedPreferences.Editor editor = preferences.edit();
			
			editor.putBoolean("calendar_use_google", false);
			editor.commit();
			
			owner.callback.onAccountResult(false, true, false);
		}
	}
}
