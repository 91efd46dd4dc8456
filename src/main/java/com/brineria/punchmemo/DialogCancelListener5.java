/*
 * Cancel listener that flags the lock as canceled and cancels the lock task, interrupting its
 * thread if it is running.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

// hard cancel 이다.
final class DialogCancelListener5 implements DialogInterface.OnCancelListener
{
	private LockMemosTask holder;

	DialogCancelListener5(LockMemosTask holder)
	{
		this.holder = holder;
	}

	public final void onCancel(DialogInterface dialog)
	{
		holder.activity.mLockCanceled = true;
		holder.activity.mLockTask.cancel(true);
	}
}
