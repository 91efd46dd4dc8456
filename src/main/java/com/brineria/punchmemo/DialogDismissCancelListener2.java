/*
 * When a time picker is cancelled, clears the owner's stored timePickerDialog. It does so only if
 * the cancelled dialog equals that stored one, so a newer picker stays referenced.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class DialogDismissCancelListener2 implements DialogInterface.OnCancelListener {

    private TimePickClickListener presenter;

    DialogDismissCancelListener2(TimePickClickListener presenter) {
        super();
        this.presenter = presenter;
    }

    public final void onCancel(DialogInterface dialog) {
        if (this.presenter.owner.timePickerDialog != null && this.presenter.owner.timePickerDialog.equals(dialog)) {
            this.presenter.owner.timePickerDialog = null;
        }
    }
}
