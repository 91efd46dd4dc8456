/*
 * Dialog button handler that starts the memo list activity's delete task on any button click.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ListRefreshClickListener implements DialogInterface.OnClickListener
{
	private MemoListActivity activity;
	
	ListRefreshClickListener(MemoListActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.startDeleteTask();
	}
}
