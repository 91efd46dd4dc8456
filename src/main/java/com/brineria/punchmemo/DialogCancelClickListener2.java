/*
 * Dialog button handler that cancels its dialog rather than dismissing it, so any cancel listener
 * on the dialog also runs.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class DialogCancelClickListener2 implements DialogInterface.OnClickListener {

	private MemoEditActivity mActivity;
	
	DialogCancelClickListener2( MemoEditActivity activity ) {
		mActivity = activity;
	}
	
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
