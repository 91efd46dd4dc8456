/*
 * Handler that shows an anniversary notification on the receiver from the ID, TITLE and CONTENT
 * entries of each message's data bundle.
 */
package com.brineria.punchmemo;

import android.os.Handler;
import android.os.Message;

final class ReminderAlarmHandler extends Handler {

    private MemoReceiver receiver;

    ReminderAlarmHandler(MemoReceiver memoReceiver) {
        this.receiver = memoReceiver;
    }

    /* (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(Message msg) {
        // ID travels as a long in the bundle and is narrowed to int here.
        this.receiver.showAnniversaryNotification((int) msg.getData().getLong("ID"), msg.getData().getString("TITLE"),
                (String) msg.getData().get("CONTENT"));
    }
}
