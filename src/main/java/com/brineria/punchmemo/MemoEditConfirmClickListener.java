/*
 * Forwards a dialog button tap to the edit activity's onDialogConfirmed; which button or row was
 * tapped is not passed on.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditConfirmClickListener implements DialogInterface.OnClickListener
{
	private MemoEditActivity activity;
	
	
	MemoEditConfirmClickListener(MemoEditActivity theActivity)
	{
		activity = theActivity;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which)
	{
		activity.onDialogConfirmed();
	}
}
