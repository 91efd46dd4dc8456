/*
 * Dialog button handler that starts the memo list's complete task, passing the negation of
 * allCheckedCompleted().
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ToggleSelectionListener implements DialogInterface.OnClickListener
{
	private MemoListActivity activity;
	
	ToggleSelectionListener(MemoListActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.startCompleteTask(!activity.allCheckedCompleted());
	}
}
