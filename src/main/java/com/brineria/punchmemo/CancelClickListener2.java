/*
 * Dialog click handler that cancels its dialog whatever button was pressed, which also runs any
 * cancel listener set on that dialog.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnClickListener
{
    private MemoListActivity activity;

	CancelClickListener2(final MemoListActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.cancel();
    }
}
