/*
 * Settings dialog button listener that calls cancel on its dialog, which also runs any cancel
 * listener attached to it.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoSettingsDismissListener implements DialogInterface.OnClickListener {

    private MemoSettingsAttachedActivity activity;

    MemoSettingsDismissListener(MemoSettingsAttachedActivity context) {
        super();
        this.activity = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
