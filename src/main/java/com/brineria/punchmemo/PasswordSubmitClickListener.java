/*
 * Submit button listener for the password screen: a correct password closes the screen, while a
 * wrong one closes it only once the failure count is high enough.
 */
package com.brineria.punchmemo;

import android.view.View;
import android.widget.Toast;

final class PasswordSubmitClickListener implements View.OnClickListener {
    private PasswordInputActivity activity;

    PasswordSubmitClickListener(PasswordInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.verifyPassword()) {
            activity.finish();
        } else {
            // Below 5 failures nothing happens here, so the screen stays open for another try.
            if (activity.failCount >= 5) {
                Toast.makeText(activity, activity.getResources().getText(R.string.error_password_over_max_try),
                        Toast.LENGTH_SHORT).show();

                activity.finish();
            }
        }
    }
}
