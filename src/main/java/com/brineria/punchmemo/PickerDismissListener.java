/*
 * When the time picker is cancelled, clears activity.timePickerDialog only if that field still
 * holds the cancelled dialog, so cancelling an older dialog cannot wipe the reference to a newer
 * one.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class PickerDismissListener implements DialogInterface.OnCancelListener {
	private MemoEditTimeClickListener owner;

	PickerDismissListener(MemoEditTimeClickListener me) {
		owner = me;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		if( owner.activity.timePickerDialog != null && owner.activity.timePickerDialog.equals(dialog))  {
			owner.activity.timePickerDialog = null;
		}
	}
}
