/*
 * Copies each tick in the multi-choice account dialog into the matching account's locked flag, so
 * the accounts list holds the picker's current checks.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

import java.util.ArrayList;

final class AccountCheckListener implements DialogInterface.OnMultiChoiceClickListener
{
	private CalendarAccountPicker owner;
	private final ArrayList accounts;
	
	AccountCheckListener(CalendarAccountPicker owner, ArrayList accounts)
	{
		this.owner = owner;
		this.accounts = accounts;
	}
	
	/**
	 * The which index must match the order of the accounts list.
	 */
	public final void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		((BackupInfo) accounts.get(which)).locked = isChecked;
	}
}
