/*
 * Resets the audio attachment player's display when playback completes: the time label shows zero
 * elapsed over the total length, and the button goes back to the play icon.
 */
package com.brineria.punchmemo;

import android.media.MediaPlayer;

final class EditAudioCompletionListener implements MediaPlayer.OnCompletionListener {

    private MemoEditActivity activity;

    EditAudioCompletionListener(MemoEditActivity a) {
        activity = a;
    }

    public final void onCompletion(MediaPlayer mp) {
        if (activity.audioPlayer != null) {
            // Milliseconds become whole seconds; 125500 ms gives 125 s, shown as 00:00 / 02:05.
            int len = activity.audioPlayer.getDuration() / 1000;
            int mm = len / 60;
            int ss = len % 60;
            activity.audioTimeText.setText(String.format("%02d:%02d / %02d:%02d", 0, 0, mm, ss));
        }
        activity.audioPlayButton.setImageResource(R.drawable.attach_player_play);
    }
}
