package com.brineria.punchmemo;

import android.content.DialogInterface;

/**
 * Exclude locked items cancel handler
 *
 */
final class ExcludeLockedCancelListener implements DialogInterface.OnClickListener {
	
	/** owner object */
	private ExcludeLockedCheckListener owner;
	
	/**
	 * Constructor
	 * @param owner
	 */
	ExcludeLockedCancelListener(ExcludeLockedCheckListener owner) {
		this.owner = owner;
		
	}	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// cancel() rather than dismiss() so the dialog's OnCancelListener runs. Cancel therefore
		// takes the same path as back or outside touch.
		dialog.cancel();
	}
}
