/*
 * Dialog button that saves the memo and then finishes the editor, so changes are stored before the
 * activity closes.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {

	private MemoEditActivity mActivity;
	
	FinishClickListener( MemoEditActivity activity ) {
		mActivity = activity;
	}
	
    public final void onClick(DialogInterface dialog, int whichButton) {
    	mActivity.saveMemo();
    	mActivity.finish();
    }
}
