/*
 * Runnable that calls notifyDataSetChanged on the owner activity's list adapter each time it runs.
 */
package com.brineria.punchmemo;

final class NotifyAdapterRunnable3 implements Runnable {
	private MemoListRefreshHandler owner;
	
	NotifyAdapterRunnable3(MemoListRefreshHandler handler) {
		owner = handler;
	}
	
	@Override
	public final void run() {
		owner.activity.mListAdapter.notifyDataSetChanged();
	}
	
}
