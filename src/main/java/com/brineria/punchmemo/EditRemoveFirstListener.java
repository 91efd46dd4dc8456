package com.brineria.punchmemo;

import android.content.DialogInterface;

final class EditRemoveFirstListener implements DialogInterface.OnClickListener {

    private MemoEditActivity activity;

    EditRemoveFirstListener(MemoEditActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Always removes the first attachment, then rebuilds the attachment list.
        activity.currentMemo.attachments.remove(0);
        activity.updateAttachmentList();
    }
}
