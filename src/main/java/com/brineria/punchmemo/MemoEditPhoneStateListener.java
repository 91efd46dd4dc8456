/*
 * Pauses both attachment players, the audio player and the recording player, when a call comes in,
 * and resets each button's icon to play. A null or idle player is skipped.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class MemoEditPhoneStateListener extends PhoneStateListener {
	private MemoEditActivity activity;
	
	MemoEditPhoneStateListener(MemoEditActivity act) {
		activity = act;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		// While ringing, playback is paused only when the ring stream volume is above 0, so a
		// silent ring leaves it running.
		if( state == TelephonyManager.CALL_STATE_RINGING ) {
			AudioManager am = (AudioManager)(activity.getSystemService(Context.AUDIO_SERVICE));
			if( am.getStreamVolume(AudioManager.STREAM_RING) > 0 ) {
				if( activity.audioPlayer != null ) {
					if( activity.audioPlayer.isPlaying() ) {
						// pause rather than stop keeps the playback position, and the play icon
						// lets the user resume.
						activity.audioPlayer.pause();
						activity.audioPlayButton.setImageResource(R.drawable.attach_player_play);
					}
				}
				
				if( activity.recordPlayer != null ) {
					if( activity.recordPlayer.isPlaying() ) {
						activity.recordPlayer.pause();
						activity.recordPlayButton.setImageResource(R.drawable.attach_player_play);
					}
				}
			}
		} else if( state == TelephonyManager.CALL_STATE_OFFHOOK ) {
			if( activity.audioPlayer != null ) {
				if( activity.audioPlayer.isPlaying() ) {
					activity.audioPlayer.pause();
					activity.audioPlayButton.setImageResource(R.drawable.attach_player_play);
				}
			}
			
			if( activity.recordPlayer != null ) {
				if( activity.recordPlayer.isPlaying() ) {
					activity.recordPlayer.pause();
					activity.recordPlayButton.setImageResource(R.drawable.attach_player_play);
				}
			}
		}
	}
}
