/*
 * Button handler that cancels the clicked dialog, which also triggers any cancel listener set on
 * it.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener {

	private MarketOpenFallbackListener mOwner;
	
	DialogDismissClickListener(MarketOpenFallbackListener base) {
		mOwner = base;
	}

    public final void onClick(DialogInterface dialog, int which) {
    	dialog.cancel();
    }
}
