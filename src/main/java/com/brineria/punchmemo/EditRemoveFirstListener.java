package com.brineria.punchmemo;

import android.content.DialogInterface;

final class EditRemoveFirstListener implements DialogInterface.OnClickListener {

    private MemoEditActivity activity;

    EditRemoveFirstListener(MemoEditActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Removes the photo being shown, then refreshes the attachment views.
        activity.memo.images.remove(activity.photoPosition);
        activity.updateAttachmentViews();
    }
}
