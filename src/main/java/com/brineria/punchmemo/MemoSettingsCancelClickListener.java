/*
 * Cancels the settings dialog whose button was tapped; any cancel listener on that dialog runs,
 * and nothing else is done here.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoSettingsCancelClickListener			 // Dialog.onClick
			implements DialogInterface.OnClickListener
{
	private MemoSettingsActivity activity;
	
	
	MemoSettingsCancelClickListener(MemoSettingsActivity theActivity)
	{
		activity = theActivity;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which)
	{
		d.cancel();
	}
}
