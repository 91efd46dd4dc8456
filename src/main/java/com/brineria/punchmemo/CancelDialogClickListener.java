/*
 * Button listener that cancels its dialog, so any cancel listener set on that dialog also runs.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener
{
	private MemoReminder owner;
	
	CancelDialogClickListener(MemoReminder owner)
	{
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.cancel();
	}
}
