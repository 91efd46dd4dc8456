package com.brineria.punchmemo;

import android.view.View;
import android.widget.ListView;

final class MemoEditNextToggleListener implements View.OnClickListener {
	private MemoEditActivity activity;
	
	MemoEditNextToggleListener(MemoEditActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		// Comparing the all-checked state before and after the toggle means memo.checked and the
		// check-state display change only when that state flips.
		boolean before = activity.checkListAdapter.isAllChecked();
		activity.checkListAdapter.toggleNext();
		boolean after = activity.checkListAdapter.isAllChecked();
		
		if( after != before ) {
			activity.memo.checked = after ? 1 : 0;
			activity.updateCheckState();
		}
		activity.checkListAdapter.notifyDataSetChanged();
		
		// Once no items are left, the check list is swapped for the text layout and itemEdit takes
		// focus.
		if( activity.checkListAdapter.getCount() == 0 ) {
			activity.checkListLayout.setVisibility(ListView.GONE);
			activity.textLayout.setVisibility(ListView.VISIBLE);
			activity.itemEdit.requestFocus();
		}
		activity.refreshListState();
	}
}
