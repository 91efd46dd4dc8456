/*
 * On dialog confirmation, opens the save folder picker for the activity held by the listener that
 * created this one.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class SettingsAttachedConfirmListener implements DialogInterface.OnClickListener {

    private CustomSaveFolderListener holder;

    SettingsAttachedConfirmListener(CustomSaveFolderListener h) {
        holder = h;
    }

    public final void onClick(DialogInterface dialog, int which) {
        MemoSettingsAttachedActivity.startSaveFolderPicker(holder.activity);
    }
}
