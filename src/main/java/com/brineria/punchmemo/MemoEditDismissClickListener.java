/*
 * Cancels the tapped dialog instead of dismissing it, so an OnCancelListener on it still runs;
 * nothing else happens.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditDismissClickListener			 // Dialog.onClick
			implements DialogInterface.OnClickListener
{
	private MemoEditActivity activity;
	
	
	MemoEditDismissClickListener(MemoEditActivity theActivity)
	{
		activity = theActivity;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which)
	{
		d.cancel();
	}
}
