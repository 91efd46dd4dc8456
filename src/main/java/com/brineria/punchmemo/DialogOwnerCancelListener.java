/*
 * Cancels the dialog whose button was tapped, so any cancel listener set on that dialog runs as it
 * would for a back press.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class DialogOwnerCancelListener			 // Dialog.onClick
			implements DialogInterface.OnClickListener
{
	private MarketUpgradeDialogListener owner;
	
	
	DialogOwnerCancelListener(MarketUpgradeDialogListener theOwner)
	{
		owner = theOwner;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which)
	{
		d.cancel();
	}
}
