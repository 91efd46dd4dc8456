/*
 * Button handler that opens the new folder dialog on the folder manager screen.
 */
package com.brineria.punchmemo;

import android.view.View;

final class FolderManagerClickListenerE implements View.OnClickListener {

    private MemoFolderManagerActivity activity;

    FolderManagerClickListenerE(MemoFolderManagerActivity a) {
        activity = a;
    }

    public final void onClick(View v) {
        activity.showNewFolderDialog();
    }
}
