package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditRemoveAttachmentListener implements DialogInterface.OnClickListener {

	private MemoEditActivity activity;
	
	MemoEditRemoveAttachmentListener(MemoEditActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The first attachment is always removed. The count passed on is 10 minus those left, so 3
		// remaining gives 7.
		activity.memoData.attachments.remove(0);
		activity.updateAttachmentSlots(10 - activity.memoData.attachments.size());
	}
}
