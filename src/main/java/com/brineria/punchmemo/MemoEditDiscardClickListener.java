/*
 * Ends memo editing through finishMemoEdit first, then cancels the dialog, which also fires any
 * OnCancelListener on that dialog.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditDiscardClickListener			 // Dialog.onClick
			implements DialogInterface.OnClickListener
{
	private MemoEditActivity activity;
	
	
	MemoEditDiscardClickListener(MemoEditActivity theActivity)
	{
		activity = theActivity;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which)
	{
		activity.finishMemoEdit();
		d.cancel();
	}
}
