/*
 * Resets the recording player's display when playback completes: the time label shows zero elapsed
 * over the total length, and the button goes back to the play icon.
 */
package com.brineria.punchmemo;

import android.media.MediaPlayer;

final class EditVideoCompletionListener implements MediaPlayer.OnCompletionListener {

    private MemoEditActivity activity;

    EditVideoCompletionListener(MemoEditActivity a) {
        activity = a;
    }

    public final void onCompletion(MediaPlayer mp) {
        if (activity.recordPlayer != null) {
            // Milliseconds become whole seconds; 61900 ms gives 61 s, shown as 00:00 / 01:01.
            int len = activity.recordPlayer.getDuration() / 1000;
            int mm = len / 60;
            int ss = len % 60;
            activity.recordTimeText.setText(String.format("%02d:%02d / %02d:%02d", 0, 0, mm, ss));
        }
        activity.recordPlayButton.setImageResource(R.drawable.attach_player_play);
    }
}
