/*
 * Button handler that just finishes the password change screen.
 */
package com.brineria.punchmemo;

import android.view.View;

final class PasswordChangeCancelListener implements View.OnClickListener {

    private PasswordChangeActivity activity;

    PasswordChangeCancelListener(PasswordChangeActivity a) {
        activity = a;
    }

    public final void onClick(View v) {
        activity.finish();
    }
}
