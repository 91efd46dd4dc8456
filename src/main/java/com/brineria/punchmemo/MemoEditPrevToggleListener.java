package com.brineria.punchmemo;

import android.view.View;
import android.widget.ListView;

final class MemoEditPrevToggleListener implements View.OnClickListener {
	private MemoEditActivity activity;
	
	MemoEditPrevToggleListener(MemoEditActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		// Comparing the all-checked state before and after removing the selected items means
		// memo.isCompleted changes only when that state flips.
		boolean before = activity.checklistAdapter.isAllChecked();
		activity.checklistAdapter.removeSelected();
		boolean after = activity.checklistAdapter.isAllChecked();
		
		if( after != before ) {
			activity.memo.isCompleted = after ? 1 : 0;
			activity.updateCheckState();
		}
		activity.checklistAdapter.notifyDataSetChanged();
		
		// An empty list falls back to the text layout with focus on itemEdit.
		if( activity.checklistAdapter.getCount() == 0 ) {
			activity.checkListLayout.setVisibility(ListView.GONE);
			activity.textLayout.setVisibility(ListView.VISIBLE);
			activity.addItemEdit.requestFocus();
		}
		activity.refreshListState();
	}
}
