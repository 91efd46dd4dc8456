/*
 * Switches to edit mode on click and focuses the content field, but only if enterEditMode actually
 * set editMode.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditFocusListener implements View.OnClickListener {
	private MemoEditActivity activity;
	
	MemoEditFocusListener(MemoEditActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		if( !activity.editMode ) {
			activity.enterEditMode();
			if( activity.editMode ) {
				activity.contentEdit.requestFocus();
			}
		}
	}
}
