/*
 * Button handler that asks the folder manager screen to lock a folder.
 */
package com.brineria.punchmemo;

import android.view.View;

final class FolderManagerClickListenerB implements View.OnClickListener {

    private MemoFolderManagerActivity activity;

    FolderManagerClickListenerB(MemoFolderManagerActivity a) {
        activity = a;
    }

    public final void onClick(View v) {
        activity.lockFolder();
    }
}
