/*
 * Dialog button handler that cancels the dialog and then finishes the memo list activity, closing
 * that screen.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener
{
	private MemoListActivity activity;
	
	FinishActivityListener(MemoListActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
		activity.finish();
	}
}
