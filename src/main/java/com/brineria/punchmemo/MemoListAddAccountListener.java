/*
 * On a dialog click, opens the system screen for adding an account. If no activity handles that
 * action, the ActivityNotFoundException is caught and a short toast with the add-calendar-account
 * message is shown instead.
 */
package com.brineria.punchmemo;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

final class MemoListAddAccountListener implements DialogInterface.OnClickListener {

    private MemoListActivity activity;

    MemoListAddAccountListener(MemoListActivity context) {
        super();
        this.activity = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
        try {
            this.activity.startActivity(new Intent(Settings.ACTION_ADD_ACCOUNT));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.activity, R.string.settings_toast_add_calendar_account, Toast.LENGTH_SHORT).show();
        }
    }
}
