/*
 * Saves the memo being edited by calling the activity's saveMemo on a dialog button tap, whichever
 * button was pressed.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditSaveClickListener			 // Dialog.onClick
			implements DialogInterface.OnClickListener
{
	private MemoEditActivity activity;
	
	
	MemoEditSaveClickListener(MemoEditActivity theActivity)
	{
		activity = theActivity;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which)
	{
		activity.saveMemo();
	}
}
