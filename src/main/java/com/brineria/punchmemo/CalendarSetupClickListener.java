/*
 * Handles the positive button of a calendar setup dialog by branching on how many calendars the
 * device reports. With none, the calendar feature is turned off. With exactly one, it is linked at
 * once by inserting a new folder for it and reloading the memo list. With more than one, the
 * account picker opens with a callback.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

final class CalendarSetupClickListener implements DialogInterface.OnClickListener
{	
	final MemoListActivity activity;
	
	CalendarSetupClickListener(MemoListActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
	    final int[] calendarId = new int[1000];
	    final String[] calendarName = new String[1000];
	    int count = FileNameUtil.loadCalendars(activity, calendarId, calendarName);
    	if (count == 0)
		{
			dialog.dismiss();
    		activity.disableGoogleCalendar();
		}
		// 계정이 하나만 있을때는 바로 해당계정으로 붙이고
		// 여러개 있을때는 계정선택창을 띄운다.
	    else if (count == 1)
	    {
    		final SharedPreferences.Editor editor = activity.mPrefs.edit();
    		editor.putBoolean("calendar_use_google", true);
    		editor.commit();
    		String newName = "";
    		if (calendarName[0] == null || calendarName[0].length() == 0)
    			newName = activity.getString(R.string.common_no_account_name);
    		else
    			newName = calendarName[0];
    		
    		MemoDatabase db = ((MemoApplication)activity.getApplication()).getDatabase();
    		ReminderData folderData = new ReminderData();
    		folderData.createdTime = System.currentTimeMillis();
			// The new folder takes an order one past the current highest, e.g. 4 when the highest
			// is 3.
			folderData.orderPos = db.getMaxFolderOrder() + 1;
			folderData.isLockedFolder = 0;
			// The folder is tied to the calendar through the calendar's id.
			folderData.googleAccount = calendarId[0];
			folderData.memoCount = 0;
			folderData.name = newName;
			db.insertFolder(folderData);
			
    	    String message = String.format(activity.getResources().getString(R.string.common_msg_account_setted), newName);
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	    	// 새로 생성된 폴더를 읽어들이기 위해
			if (activity.mFolderAdapter != null)
				activity.mFolderAdapter.setShowTotals(true);
			// Reloads with the current sort, search and folder, so the list keeps its state while
			// it picks up the new folder.
			activity.loadMemos(activity.mSortOption, activity.mSearchStr, activity.mCurrentFolderId, false);
	    }
	    else
	    {
	    	SettingsAccountCallback callback = new SettingsAccountCallback(this);
    		new CalendarAccountPicker(activity, callback).showAccountPicker();
	    }
	}
}
