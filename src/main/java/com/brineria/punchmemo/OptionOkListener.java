/*
 * Positive button handler for the option preference dialog: it forwards the click to the
 * preference as BUTTON_POSITIVE, regardless of the index received, then dismisses the dialog.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class OptionOkListener implements DialogInterface.OnClickListener {
    private MemoOptionPreference preference;

    OptionOkListener(MemoOptionPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }
}
