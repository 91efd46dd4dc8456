/*
 * Button handler that opens the rename dialog on the folder manager screen.
 */
package com.brineria.punchmemo;

import android.view.View;

final class FolderManagerClickListenerA implements View.OnClickListener {

    private MemoFolderManagerActivity activity;

    FolderManagerClickListenerA(MemoFolderManagerActivity a) {
        activity = a;
    }

    public final void onClick(View v) {
        activity.showRenameDialog();
    }
}
