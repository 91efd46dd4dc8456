/*
 * Applies the account picker's confirmed choices. When at least one account is checked, it creates
 * a folder for each newly checked account and deletes the folder of each newly unchecked one, then
 * turns Google calendar use on. Each account's locked flag is compared against initialChecked, the
 * state captured when the dialog opened, so accounts left unchanged are not touched. The outcome
 * reaches the picker through its callback's onAccountResult with three flags.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.ArrayList;

final class CalendarSyncConfirmListener implements DialogInterface.OnClickListener
{
	private CalendarAccountPicker owner;
	private final int accountCount;
	private final ArrayList accounts;
	private final SharedPreferences preferences;
	private final boolean[] initialChecked;
	private final MemoDatabase database;
	
	CalendarSyncConfirmListener(CalendarAccountPicker owner, int accountCount, ArrayList accounts, SharedPreferences preferences, boolean[] initialChecked, MemoDatabase database)
	{
		this.owner = owner;
		this.accountCount = accountCount;
		this.accounts = accounts;
		this.preferences = preferences;
		this.initialChecked = initialChecked;
		this.database = database;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		// With no account checked, nothing is written and the callback sets only its second flag.
		boolean anyChecked = false;

		for (int i = 0; i < accountCount; i++)
		{
			if (((BackupInfo) accounts.get(i)).locked)
			{
				anyChecked = true;
				
				break;
			}
		}
		
		if (anyChecked)
		{
			boolean accountChanged = false;
			long currentFolder = preferences.getLong("current_folder", -1);
			
			for (int i = 0; i < accountCount; i++)
			{
				BackupInfo account = (BackupInfo) accounts.get(i);
				
				// Only accounts whose check state differs from the opening state are changed; an
				// account checked both before and after is skipped.
				if (account.locked != initialChecked[i])
				{
					if (account.locked)
					{
						ReminderData newFolder = new ReminderData();
						newFolder.createdTime = System.currentTimeMillis();
						// Each new folder takes the picker's nextId as its order position, and
						// nextId is then bumped, so two folders added in one pass get distinct
						// positions.
						newFolder.orderPos = owner.nextId;
						newFolder.isLockedFolder = 0;
						newFolder.googleAccount = account.index;
						newFolder.memoCount = 0;
						
						if ((account.name == null) || (account.name.length() == 0))
						{
							newFolder.name = owner.context.getResources().getString(R.string.common_no_account_name);
						}
						else
						{
							// Names longer than 30 characters are cut to their first 30.
							if (account.name.length() > 30)
							{
								newFolder.name = account.name.substring(0, 30);
							}
							else
							{
								newFolder.name = account.name;
							}
						}
						
						owner.nextId++;
						
						database.insertFolder(newFolder);
					}
					else if (account.timestamp != -1)
					{
						// An unchecked account's timestamp is passed as the folder id to delete; a
						// timestamp of -1 skips deletion.
						database.deleteFolder(account.timestamp);
						
						// 선택이 취소된 계정의 그룹이 현재 그룹이라면 선택 그룹 초기화
						if (currentFolder == account.timestamp)
						{
							SharedPreferences.Editor editor = preferences.edit();
							
							editor.putLong("current_folder", -1);
							editor.commit();
						}
					}
					
					accountChanged = true;
				}
			}
			
			SharedPreferences.Editor editor = preferences.edit();
			
			editor.putBoolean("calendar_use_google", true);
			editor.commit();
			
			// accountChanged is true when any account's check state changed.
			owner.callback.onAccountResult(accountChanged, false, false);
		}
		else
		{
			owner.callback.onAccountResult(false, true, false);
		}
	}
}
