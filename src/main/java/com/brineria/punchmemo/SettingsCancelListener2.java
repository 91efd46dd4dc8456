/*
 * Dialog button listener for the settings editor whose click only cancels its dialog; it serves as
 * the button of the custom text size dialog.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class SettingsCancelListener2 implements DialogInterface.OnClickListener {
    private MemoSettingsEditorActivity activity;

    SettingsCancelListener2(MemoSettingsEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
