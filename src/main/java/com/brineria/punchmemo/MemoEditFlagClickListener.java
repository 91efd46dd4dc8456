/*
 * Reports a dialog button tap to onFlagConfirmed, passing the flag value fixed at construction, so
 * separate instances can send true or false.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditFlagClickListener			 // Dialog.onClick
			implements DialogInterface.OnClickListener
{
	private MemoEditActivity activity;
	private final boolean flag;
	
	
	MemoEditFlagClickListener(
			MemoEditActivity theActivity,
			boolean newFlag)
	{
		activity = theActivity;
		flag = newFlag;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which)
	{
		activity.onFlagConfirmed(flag);
	}
}
