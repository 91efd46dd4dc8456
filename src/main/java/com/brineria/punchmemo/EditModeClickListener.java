/*
 * Switches the editor's mode. A checklist memo starts or cancels checklist editing depending on
 * the current editMode; any other memo goes through toggleEditMode.
 */
package com.brineria.punchmemo;

import android.view.View;

final class EditModeClickListener implements View.OnClickListener {

	private MemoEditActivity mActivity;
	
	EditModeClickListener(MemoEditActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		// type 1 is a checklist memo
		if( mActivity.memo.isChecklist == 1 ) {
			if( mActivity.editMode )
				MemoEditActivity.cancelChecklistEdit(mActivity);
			else
				MemoEditActivity.startChecklistEdit(mActivity);
		}
		else {
			MemoEditActivity.toggleEditMode( mActivity );
		}
	}
}
