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
	 * Drops the dialog reference only when the dialog being cancelled is owner.dialog.
	 */
	public final void onCancel(DialogInterface dialog)
	{
		// 표시 중인 다이얼로그가 취소된 경우에만 종료한다.
		if (owner.dialog != null && owner.dialog.equals(dialog))
			MemoReminder.clearDialog(this.owner);
	}
}
