/*
 * Runnable that tells the index adapter of the listener's activity that its data changed.
 */
package com.brineria.punchmemo;

final class NotifyAdapterDelayedRunnable implements Runnable
{
	private IndexItemClickListener owner;
	
	NotifyAdapterDelayedRunnable(IndexItemClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		owner.activity.mIndexAdapter.notifyDataSetChanged();
	}
}
