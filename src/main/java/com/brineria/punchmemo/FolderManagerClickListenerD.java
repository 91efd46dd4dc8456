/*
 * Button handler that switches the folder manager screen's move mode.
 */
package com.brineria.punchmemo;

import android.view.View;

final class FolderManagerClickListenerD implements View.OnClickListener {

    private MemoFolderManagerActivity activity;

    FolderManagerClickListenerD(MemoFolderManagerActivity a) {
        activity = a;
    }

    public final void onClick(View v) {
        activity.toggleMoveMode();
    }
}
