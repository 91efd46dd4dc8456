/*
 * Dialog button handler with an empty click method, so pressing the button has only the dialog's
 * own effect, such as closing it.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	
	private ExcludeLockedCheckListener holder;
	
	NoOpClickListener(final ExcludeLockedCheckListener holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// no op
	}
}
