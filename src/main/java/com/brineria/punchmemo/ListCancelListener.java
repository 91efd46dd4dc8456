/*
 * When the dialog is cancelled, for example by back, the memo list's exporter is told to cancel.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ListCancelListener implements DialogInterface.OnCancelListener
{
	private MemoListActivity activity;
	
	ListCancelListener(MemoListActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onCancel(DialogInterface dialog)
	{
		activity.mExporter.cancel();
	}
}
