/*
 * Releases the receiver's media player when playback reaches its end and tells the receiver it was
 * released; a null player is ignored.
 */
package com.brineria.punchmemo;

import android.media.MediaPlayer;

final class ReceiverCompletionListener implements MediaPlayer.OnCompletionListener {
    private MemoReceiver receiver;

    ReceiverCompletionListener(MemoReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onCompletion(MediaPlayer imageplayer) {
        if (this.receiver.player != null) {
            this.receiver.player.release();

            this.receiver.onPlayerReleased();
        }
    }
}
