/*
 * Any click on this dialog button calls cancel on the memo list activity's exporter.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ListActionClickListener2 implements DialogInterface.OnClickListener
{
	private MemoListActivity activity;
	
	ListActionClickListener2(MemoListActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.mExporter.cancel();
	}	
}
