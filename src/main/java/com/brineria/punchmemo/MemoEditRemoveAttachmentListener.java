/*
 * Dialog button handler that removes index 0 from memo.images and then refreshes the attachment
 * views so the screen matches the list.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditRemoveAttachmentListener implements DialogInterface.OnClickListener {

	private MemoEditActivity activity;
	
	MemoEditRemoveAttachmentListener(MemoEditActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The first attachment is always removed.
		activity.memo.images.remove(0);
		activity.updateAttachmentViews();
	}
}
