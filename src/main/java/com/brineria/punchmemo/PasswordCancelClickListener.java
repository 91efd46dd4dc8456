/*
 * Cancel button listener for the password input screen; a click finishes that activity without
 * checking any password.
 */
package com.brineria.punchmemo;

import android.view.View;

final class PasswordCancelClickListener implements View.OnClickListener {
    private PasswordInputActivity activity;

    PasswordCancelClickListener(PasswordInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
