/*
 * Scrolls the memo list when an index row is tapped, then refreshes the adapters through a
 * runnable posted 100 ms later. Row 0 jumps to the top of the list. Every other row maps to the
 * index entry one before it, because the first row is not an index entry.
 */
package com.brineria.punchmemo;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Display handler on clicking index list
 *
 */
final class IndexItemClickListener implements AdapterView.OnItemClickListener {
	
	final MemoListActivity activity;

	IndexItemClickListener(final MemoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int indexPos, final long indexId) {
		final String remarkIndex = "Index List Clicked: indexPos = " + indexPos;
		if (activity.mIndexAdapter != null) {
			if (indexPos == 0) {
				activity.mListView.setSelection(0);
				new Handler().postDelayed(new NotifyAdapterDelayedRunnable(this), 100);
			} else {
				final ArrayList<IndexEntry> entries = activity.mIndexAdapter.getIndexes();
				// For example, row 3 reads entry 2. Its start is converted to a list position, and
				// that position sets both the indexer's current index and the list selection.
				final IndexEntry entry = entries.get(indexPos - 1);
				int memoIndex = activity.findListPosition(entry.start);
				
				activity.mListIndexer.updateCurrentIndex(activity.mListAdapter.toMemoIndex(memoIndex));
				activity.mListView.setSelection(memoIndex);
				new Handler().postDelayed(new NotifyAdapterRunnable2(this), 100);
			}
		}
	}
	
}
