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
		// Comparing the all-checked state before and after the toggle means memo.checked changes
		// only when that state flips.
		boolean before = activity.checkListAdapter.isAllChecked();
		activity.checkListAdapter.togglePrev();
		boolean after = activity.checkListAdapter.isAllChecked();
		
		if( after != before ) {
			activity.memo.checked = after ? 1 : 0;
			activity.updateCheckState();
		}
		activity.checkListAdapter.notifyDataSetChanged();
		
		// An empty list falls back to the text layout with focus on itemEdit.
		if( activity.checkListAdapter.getCount() == 0 ) {
			activity.checkListLayout.setVisibility(ListView.GONE);
			activity.textLayout.setVisibility(ListView.VISIBLE);
			activity.itemEdit.requestFocus();
		}
		activity.refreshListState();
	}
}
