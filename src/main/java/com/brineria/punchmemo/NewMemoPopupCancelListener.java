/*
 * Finishes the new-memo popup activity when its dialog is cancelled, so backing out of the dialog
 * also closes the popup.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class NewMemoPopupCancelListener			 // Dialog.onCancel
			implements DialogInterface.OnCancelListener
{
	private NewMemoPopup popup;
	
	
	NewMemoPopupCancelListener(NewMemoPopup thePopup)
	{
		popup = thePopup;
	}
	
	@Override
	public final void onCancel(DialogInterface d)
	{
		popup.finish();
	}
}
