/*
 * Cancels the dialog on any button click and does not touch the memo list activity.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener
{
	private MemoListActivity activity;

	DialogCancelListener(MemoListActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
