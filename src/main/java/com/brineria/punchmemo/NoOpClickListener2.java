/*
 * Button listener whose click does nothing; the activity it holds is never read.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class NoOpClickListener2 implements DialogInterface.OnClickListener
{
	private MemoSettingsAttachedActivity activity;

	NoOpClickListener2(MemoSettingsAttachedActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int whichButton)
	{}
}
