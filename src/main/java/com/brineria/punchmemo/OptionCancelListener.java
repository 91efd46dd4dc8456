/*
 * Negative button handler for the option preference dialog: it forwards the click to the
 * preference as BUTTON_NEGATIVE, whatever index arrived, then dismisses the dialog.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class OptionCancelListener implements DialogInterface.OnClickListener {
    private MemoOptionPreference preference;

    OptionCancelListener(MemoOptionPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        preference.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        dialog.dismiss();
    }
}
