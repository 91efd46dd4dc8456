/*
 * Shows a multi-choice dialog of the device's calendars so the user can choose which ones have
 * linked folders. Each calendar is matched by id against the existing linked folders, which gives
 * its starting checked state, its display name and its folder id. These are bundled per row into a
 * list that the check and done listeners share. When no calendar is found, the Google-use flag is
 * cleared, the linked folders are deleted and the callback gets the result at once.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public final class CalendarAccountPicker
{
	Context context;
	AccountStatusCallback callback;
	int nextId;
	
	public CalendarAccountPicker(Context context, AccountStatusCallback callback)
	{
		this.context = context;
		this.callback = callback;
	}
	
	public final void showAccountPicker()
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.ic_dialog_menu_generic);
	    builder.setTitle(context.getResources().getString(R.string.settings_dialog_title_calendar_account));
	    
	    final MemoDatabase db = ((MemoApplication)context.getApplicationContext()).getDatabase();
		final ArrayList<ReminderData> existingAccounts = new ArrayList<ReminderData>();
		db.loadGoogleFolders(existingAccounts);
		
		// New folders take order positions after the current highest.
		nextId = db.getMaxFolderOrder() + 1;
		
		// 계정선택 다이얼로그를 띄운다.
	    final int[] calendarId = new int[1000];
	    final String[] calendarName = new String[1000];
	    int count = FileNameUtil.loadCalendars(context, calendarId, calendarName);
		if (count != 0)
	    {
	    	String[] items = new String[count];
	    	boolean[] checkedItems = new boolean[count];
	    	boolean[] oldCheckedItems = new boolean[count];
	    	final ArrayList<BackupInfo> newSelection = new ArrayList<BackupInfo>();
	    	
	    	for (int i = 0; i < count; ++i)
	    	{
	    		// A calendar with no name is listed under a generic label.
	    		if (calendarName[i] == null || calendarName[i].length() == 0)
	    			items[i] = context.getString(R.string.common_no_account_name);
	    		else
	    			items[i] = calendarName[i];

				checkedItems[i] = false;
				// -1 marks a calendar that has no linked folder yet.
				long connectedEntryId = -1;
	    		for (int j = 0, jsize = existingAccounts.size(); j < jsize; ++j)
	    		{
					// A match makes the row start checked and take the linked folder's own name.
					if (calendarId[i] == existingAccounts.get(j).googleAccount)
					{
						connectedEntryId = existingAccounts.get(j).id;
						if ((items[i]) != null)
							items[i] = existingAccounts.get(j).name;
						checkedItems[i] = true;
						break;
					}
	    		}
	    		
	    		// The starting checks are copied before the dialog can change checkedItems, and
	    		// the copy goes to the done listener.
	    		oldCheckedItems[i] = checkedItems[i]; 
	    		newSelection.add(new BackupInfo(this, calendarId[i], items[i], connectedEntryId, checkedItems[i]));
	    	}
	    	
	    	builder.setMultiChoiceItems(items, checkedItems, new AccountCheckListener(this, newSelection));
			builder.setCancelable(true);
			builder.setPositiveButton(context.getResources().getString(R.string.common_done), new CalendarSyncConfirmListener(this, count, newSelection, prefs, oldCheckedItems, db));
			builder.setOnCancelListener(new GoogleCalendarCancelListener(this, existingAccounts, prefs));
			builder.show();
	    }
	    else
	    {
			// With no calendars, the flag is cleared and the linked folders are removed before the
			// result is reported.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("confirmed_google_use", false);
			editor.commit();
			db.deleteGoogleFolders();
			callback.onAccountResult(false, false, true);
	    }
	}
}
