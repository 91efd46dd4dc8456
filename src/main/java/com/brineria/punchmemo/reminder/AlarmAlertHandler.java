package com.brineria.punchmemo.reminder;

import android.app.KeyguardManager;
import android.os.Handler;
import android.os.Message;

/**
 * Runs the delayed keyguard checks that AlarmAlert posts as message 0 with the KeyguardManager.
 */
final class AlarmAlertHandler extends Handler {

    private AlarmAlert alert;

    AlarmAlertHandler(AlarmAlert alert) {
        this.alert = alert;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            AlarmAlert.checkKeyguard(alert, (KeyguardManager) msg.obj);
        }
    }
}
