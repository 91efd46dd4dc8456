/*
 * Runnable that stops and releases the receiver's media player, then notifies the receiver;
 * nothing happens when no player is set.
 */
package com.brineria.punchmemo;

final class ReceiverStopRunnable implements Runnable {
    private MemoReceiver receiver;

    ReceiverStopRunnable(MemoReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        if (this.receiver.player != null) {
            this.receiver.player.stop();
            this.receiver.player.release();

            this.receiver.onPlayerReleased();
        }
    }
}
