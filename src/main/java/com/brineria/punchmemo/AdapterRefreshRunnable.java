/*
 * Runnable that tells the memo list's index adapter its data changed, and does nothing while the
 * adapter is null.
 */
package com.brineria.punchmemo;

final class AdapterRefreshRunnable implements Runnable
{
	private MemoListActivity activity;
	
	AdapterRefreshRunnable(MemoListActivity activity)
	{
		this.activity = activity;
	}
	
	public final void run()
	{
		if (activity.mIndexAdapter != null)
		{
			activity.mIndexAdapter.notifyDataSetChanged();
		}
	}
}
