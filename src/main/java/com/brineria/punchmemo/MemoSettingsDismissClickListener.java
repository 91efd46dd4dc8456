/*
 * View click listener for a settings dialog that dismisses the dialog. Unlike cancel, dismiss does
 * not run the dialog's cancel listener.
 */
package com.brineria.punchmemo;

import android.app.Dialog;
import android.view.View;

final class MemoSettingsDismissClickListener implements View.OnClickListener {

    private final Dialog dialog;
    private MemoSettingsActivity activity;

    MemoSettingsDismissClickListener(MemoSettingsActivity context, Dialog dialog) {
        super();
        this.activity = context;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
