/*
 * Settings dialog listener whose click only cancels the dialog; the activity passed in is not
 * changed by this click.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoSettingsCancelListener implements DialogInterface.OnClickListener {

    private MemoSettingsAttachedActivity activity;

    MemoSettingsCancelListener(MemoSettingsAttachedActivity context) {
        super();
        this.activity = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
