/*
 * When this dialog is cancelled, the memo list activity's exporter is asked to cancel.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoListCancelListener implements DialogInterface.OnCancelListener
{
	private MemoListActivity activity;

	MemoListCancelListener(MemoListActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onCancel(DialogInterface dialog)
	{
		activity.mExporter.cancel();
	}
}
