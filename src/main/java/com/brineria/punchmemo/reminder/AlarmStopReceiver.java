package com.brineria.punchmemo.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Closes the alert screen when the alarm is killed, snoozed or dismissed elsewhere. Only a dismiss
 * also cancels the notification and stops the alert service; the other two just close the screen.
 */
final class AlarmStopReceiver extends BroadcastReceiver {

    private AlarmAlertFullScreen screen;

    AlarmStopReceiver(AlarmAlertFullScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.brineria.punchmemo.ALARM_DISMISS".equals(action)) {
            screen.stopAlarm(false);
        } else {
            screen.stopAlarm(true);
        }
    }
}
