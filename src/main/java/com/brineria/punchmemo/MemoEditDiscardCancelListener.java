/*
 * Ends memo editing through finishMemoEdit whenever the dialog is cancelled, whether by a back
 * press or a cancel() call.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditDiscardCancelListener			 // Dialog.onCancel
			implements DialogInterface.OnCancelListener
{
	private MemoEditActivity activity;
	
	
	MemoEditDiscardCancelListener(MemoEditActivity theActivity)
	{
		activity = theActivity;
	}
	
	@Override
	public final void onCancel(DialogInterface d)
	{
		activity.finishMemoEdit();
	}
}
