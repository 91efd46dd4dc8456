/*
 * Closes the editor; when activity.launchMode is 2, it first starts MemoListActivity, so that list
 * is opened as the editor finishes.
 */
package com.brineria.punchmemo;

import android.content.Intent;
import android.view.View;

final class MemoEditExitListener2 implements View.OnClickListener {
	private MemoEditActivity activity;
	
	MemoEditExitListener2(MemoEditActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		if( activity.launchMode == 2 ) {
			Intent intent = new Intent(activity, MemoListActivity.class);
	        activity.startActivity(intent);
		}
        
        activity.finish();
	}
}
