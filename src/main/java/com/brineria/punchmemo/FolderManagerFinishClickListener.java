/*
 * Button handler that closes the folder manager screen by finishing the activity.
 */
package com.brineria.punchmemo;

import android.view.View;

final class FolderManagerFinishClickListener implements View.OnClickListener {

    private MemoFolderManagerActivity activity;

    FolderManagerFinishClickListener(MemoFolderManagerActivity a) {
        activity = a;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
