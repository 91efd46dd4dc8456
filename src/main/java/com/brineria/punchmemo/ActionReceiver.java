/*
 * Forwards every broadcast this receiver gets, whatever its action, to the memo list activity it
 * was built with, which handles the reminder action.
 */
package com.brineria.punchmemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ActionReceiver extends BroadcastReceiver {
    private MemoListActivity activity;

    ActionReceiver(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.handleReminderAction(intent);
    }
}
