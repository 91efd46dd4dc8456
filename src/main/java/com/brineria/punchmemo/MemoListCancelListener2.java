/*
 * Dialog button handler that cancels the dialog on any click, whatever button index it receives.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoListCancelListener2 implements DialogInterface.OnClickListener
{
	private MemoListActivity activity;

	MemoListCancelListener2(final MemoListActivity act)
	{
		activity = act;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
