/*
 * Handles a tap in the about dialog by offering to write an email. It builds an ACTION_SEND intent
 * of type message/rfc822 with a fixed recipient and a subject, tries to start it, and then
 * dismisses the dialog whether or not the start succeeded.
 */
package com.brineria.punchmemo;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

final class AboutEmailListener implements View.OnClickListener {

    private final Dialog dialog;
    private MemoSettingsActivity activity;

    AboutEmailListener(MemoSettingsActivity context, Dialog dialog) {
        super();
        this.activity = context;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"contact@mail.example"});
        String title = this.activity.getResources().getString(R.string.about_email_title);
        try {
            // Flags 0 ask only for this app's basic package info. If the lookup throws, the
            // subject is just the title; otherwise it becomes title, space, version label, space,
            // versionName.
            PackageInfo pInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
            title += " " + this.activity.getResources().getString(R.string.about_version) + " " + pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PunchMemo", "Couldn't get app version", e);
        }
        intent.putExtra("android.intent.extra.SUBJECT", title);
        try {
            // On a device with no app for this intent, the failure is only logged and no message
            // is shown.
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("PunchMemo", "No app available to send the email", e);
        }
        // the about dialog is dismissed after the send activity has been started or failed to start
        this.dialog.dismiss();
    }
}
