/*
 * Dialog button handler for the memo list that cancels the dialog, whichever button is pressed.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener
{
	private MemoListActivity activity;
	
	CancelDialogListener(MemoListActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
