/*
 * After a dialog confirmation, removes the memo's first image and redraws the attachment views so
 * they match the shorter list.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class EditRemoveFirstListenerB implements DialogInterface.OnClickListener {

    private MemoEditActivity activity;

    EditRemoveFirstListenerB(MemoEditActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.memo.images.remove(0);
        activity.updateAttachmentViews();
    }
}
