/*
 * Appends the trimmed text of the add-item field as a new checklist item, then clears the field.
 */
package com.brineria.punchmemo;

import android.view.View;

final class AddItemClickListener implements View.OnClickListener {

	private MemoEditActivity mActivity;
	
	AddItemClickListener(MemoEditActivity activity) {
		mActivity = activity;
	}

    public final void onClick(View view)
    {
    	if( mActivity.checklistAdapter != null ) {
	        String str = mActivity.addItemEdit.getText().toString().trim();
	        // Passing the adapter's current count as the position puts the new item after the last
	        // one; nothing happens while no checklist adapter exists.
	        MemoEditActivity.addChecklistItem(mActivity, mActivity.checklistAdapter.getCount(), str);
	        mActivity.addItemEdit.setText("");
    	}
    }
}
