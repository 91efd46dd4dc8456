package com.brineria.punchmemo.reminder;

import android.view.View;

/**
 * Opens what the alarm is for: the anniversary, or else the memo.
 */
final class ViewMemoClickListener implements View.OnClickListener {

    private AlarmAlertFullScreen screen;

    ViewMemoClickListener(AlarmAlertFullScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onClick(View v) {
        if (screen.alarm.isAnniversary) {
            AlarmAlertFullScreen.openAnniversary(screen);
        } else {
            AlarmAlertFullScreen.openMemo(screen);
        }
    }
}
