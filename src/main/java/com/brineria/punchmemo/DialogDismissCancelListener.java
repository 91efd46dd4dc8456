package com.brineria.punchmemo;

import android.content.DialogInterface;

final class DialogDismissCancelListener implements DialogInterface.OnCancelListener
{
	private MemoReminder owner;
	
	DialogDismissCancelListener(MemoReminder owner)
	{
		this.owner = owner;
	}
	
	/**
	 * If owner.dialog is null, or a different dialog is cancelled, the activity never closes.
	 */
	public final void onCancel(DialogInterface dialog)
	{
		// 표시 중인 다이얼로그가 취소된 경우에만 종료한다.
		if (owner.dialog != null && owner.dialog.equals(dialog))
			this.owner.quitActivityWithResult();
	}
}
