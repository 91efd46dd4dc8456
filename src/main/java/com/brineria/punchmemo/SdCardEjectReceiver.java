/*
 * Closes the backup screen when external storage goes away. On a media-unmounted or media-eject
 * broadcast it shows a short toast and finishes the activity; other actions are ignored.
 */
package com.brineria.punchmemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class SdCardEjectReceiver extends BroadcastReceiver {

	/** main activity */
	private MemoBackupActivity activity;

	/**
	 * Constructor
	 * @param activity
	 */
	SdCardEjectReceiver(MemoBackupActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		MemoBackupActivity activity = this.activity;
		
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
				|| action.equals(Intent.ACTION_MEDIA_EJECT)) {
			// The toast uses the stored activity as its context, not the context parameter.
			Toast.makeText(activity, activity.getResources().getString(R.string.msg_sdcard_ejected), Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
