/*
 * Appends the add-item text as a checklist item and clears the field, like the add button, when
 * the keyboard sends Done or an Enter key event arrives.
 */
package com.brineria.punchmemo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class AddItemEditorActionListener implements TextView.OnEditorActionListener {

	private MemoEditActivity mActivity;
	
	AddItemEditorActionListener(MemoEditActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public final boolean onEditorAction(TextView textview,
			int actionid, KeyEvent keyevent) {
		// keyevent is null for plain IME actions, so it is checked before its key code is read.
		if( actionid == EditorInfo.IME_ACTION_DONE || ( keyevent != null && keyevent.getKeyCode() == KeyEvent.KEYCODE_ENTER ) ) {
			if( mActivity.checklistAdapter != null ) {
		        String str = mActivity.addItemEdit.getText().toString().trim();
		        MemoEditActivity.addChecklistItem(mActivity, mActivity.checklistAdapter.getCount(), str);
		        mActivity.addItemEdit.setText("");
			}
			// Done and Enter are reported as handled even when no adapter exists, so the default
			// handling is skipped; other actions return false.
			return true;
		}
		return false;
	}
}
