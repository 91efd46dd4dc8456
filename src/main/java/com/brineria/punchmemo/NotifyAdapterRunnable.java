/*
 * Runnable that refreshes the memo list's index adapter, reached through the held click listener's
 * activity, when that adapter is not null.
 */
package com.brineria.punchmemo;

final class NotifyAdapterRunnable implements Runnable
{
	private ShowModeClickListener holder;
	
	NotifyAdapterRunnable(ShowModeClickListener holder)
	{
		this.holder = holder;
	}
	
	public final void run()
	{
		if (holder.activity.mIndexAdapter != null)
		{
			holder.activity.mIndexAdapter.notifyDataSetChanged();
		}
	}
}
