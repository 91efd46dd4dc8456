/*
 * Click handler that switches the edit screen to panel 0 on every tap, with no condition.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditToggleListener implements View.OnClickListener {
    private MemoEditActivity activity;
    
	MemoEditToggleListener(MemoEditActivity owner) {
		this.activity = owner;
	}
	
	@Override
	public final void onClick(View v) {
	    activity.setPanel(0);
	}
}
