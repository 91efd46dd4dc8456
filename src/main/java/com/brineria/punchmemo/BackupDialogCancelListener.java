package com.brineria.punchmemo;

import android.content.DialogInterface;

/**
 * Cancel in backup dialog listener
 *
 */
final class BackupDialogCancelListener implements DialogInterface.OnClickListener {
	
	/** owner object */
	private BackupButtonClickListener owner;
	
	/**
	 * Constructor
	 * @param owner
	 */
	BackupDialogCancelListener(BackupButtonClickListener owner) {
		this.owner = owner;
		
	}	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The backup dialog sets no OnCancelListener, so this only closes it.
		dialog.cancel();
	}
}
