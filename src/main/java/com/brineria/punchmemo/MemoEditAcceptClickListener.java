/*
 * Forwards a dialog button tap to the edit activity's onDialogAccepted, which decides what
 * follows; the button index is ignored.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditAcceptClickListener implements DialogInterface.OnClickListener
{
	private MemoEditActivity activity;
	
	
	MemoEditAcceptClickListener(MemoEditActivity theActivity)
	{
		activity = theActivity;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which)
	{
		activity.onDialogAccepted();
	}
}
