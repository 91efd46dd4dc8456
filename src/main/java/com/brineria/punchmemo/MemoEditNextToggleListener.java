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
		// Comparing the all-checked state before and after removing the checked items means
		// memo.isCompleted and the check-state display change only when that state flips.
		boolean before = activity.checklistAdapter.isAllChecked();
		activity.checklistAdapter.removeCompleted();
		boolean after = activity.checklistAdapter.isAllChecked();
		
		if( after != before ) {
			activity.memo.isCompleted = after ? 1 : 0;
			activity.updateCheckState();
		}
		activity.checklistAdapter.notifyDataSetChanged();
		
		// Once no items are left, the check list is swapped for the text layout and itemEdit takes
		// focus.
		if( activity.checklistAdapter.getCount() == 0 ) {
			activity.checkListLayout.setVisibility(ListView.GONE);
			activity.textLayout.setVisibility(ListView.VISIBLE);
			activity.addItemEdit.requestFocus();
		}
		activity.refreshListState();
	}
}
