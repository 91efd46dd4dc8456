package com.brineria.punchmemo.reminder;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * When the screen goes off, checks whether the keyguard is up to move to the full screen alert.
 */
final class ScreenOffReceiver extends BroadcastReceiver {

    private AlarmAlert alert;

    ScreenOffReceiver(AlarmAlert alert) {
        this.alert = alert;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        AlarmAlert.checkKeyguard(alert, km);
    }
}
