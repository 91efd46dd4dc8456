/*
 * Forwards each reported item move, given as from and to positions, directly to the checklist
 * adapter's moveItem.
 */
package com.brineria.punchmemo;

final class MemoEditSelectionListener implements OnItemMovedListener {

	private MemoEditActivity mActivity;
	
	MemoEditSelectionListener(MemoEditActivity activity) {
		mActivity = activity;
	}

    public final void onItemMoved(int from, int to)
    {
        mActivity.checklistAdapter.moveItem(from, to);
    }
}
