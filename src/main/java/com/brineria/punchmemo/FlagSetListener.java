/*
 * Dialog button handler that sets dialogCancelled on the activity held by the given import task
 * and leaves the dialog itself alone.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class FlagSetListener implements DialogInterface.OnClickListener
{
	private ImportCsvTask state;
	
	FlagSetListener(ImportCsvTask state)
	{
		this.state = state;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		state.activity.dialogCancelled = true;
	}
}
