/*
 * Button handler that asks the folder manager screen to delete a folder.
 */
package com.brineria.punchmemo;

import android.view.View;

final class FolderManagerClickListenerC implements View.OnClickListener {

    private MemoFolderManagerActivity activity;

    FolderManagerClickListenerC(MemoFolderManagerActivity a) {
        activity = a;
    }

    public final void onClick(View v) {
        activity.deleteFolder();
    }
}
