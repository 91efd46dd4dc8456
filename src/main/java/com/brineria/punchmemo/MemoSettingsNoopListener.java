/*
 * Dialog click listener for the settings activity with an empty onClick, so pressing it performs
 * no action.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoSettingsNoopListener implements DialogInterface.OnClickListener {

    private MemoSettingsAttachedActivity activity;

    MemoSettingsNoopListener(MemoSettingsAttachedActivity context) {
        super();
        this.activity = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
