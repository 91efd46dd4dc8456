/*
 * Button listener that only sets the activity's mLockCanceled flag; unlike the cancel listener, it
 * does not cancel the lock task.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ConfirmClickListener2 implements DialogInterface.OnClickListener
{
	private LockMemosTask holder;

	ConfirmClickListener2(LockMemosTask holder)
	{
		this.holder = holder;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		holder.activity.mLockCanceled = true;
	}
}
