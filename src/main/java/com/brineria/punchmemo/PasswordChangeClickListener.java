/*
 * Tries the password change on click; success shows a confirmation and closes the screen.
 */
package com.brineria.punchmemo;

import android.view.View;
import android.widget.Toast;

final class PasswordChangeClickListener implements View.OnClickListener {

    private PasswordChangeActivity activity;

    PasswordChangeClickListener(PasswordChangeActivity a) {
        activity = a;
    }

    public final void onClick(View v) {
        if (activity.changePassword()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.msg_password_changed), Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            // A failed try leaves the screen open until the activity's wrong attempt count reaches
            // 5, then shows the over-limit error and closes it.
            if (activity.wrongAttempts >= 5) {
                Toast.makeText(activity, activity.getResources().getText(R.string.error_password_over_max_try), Toast.LENGTH_SHORT).show();            
                activity.finish();
            }            
        }
    }
}
