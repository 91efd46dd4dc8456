package com.brineria.punchmemo.reminder;

import android.view.View;

/**
 * The dismiss button stops the alarm for good (no snooze).
 */
final class DismissClickListener implements View.OnClickListener {

    private AlarmAlertFullScreen screen;

    DismissClickListener(AlarmAlertFullScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        screen.stopAlarm(false);
    }
}
