/*
 * Broadcast receiver that forwards each received intent to MemoEditActivity.handleBroadcast,
 * together with the activity it was built for. The Context argument is not passed on.
 */
package com.brineria.punchmemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MemoEditReceiver extends BroadcastReceiver {
	
	/**
	 * The activity that handles the received broadcasts.
	 */
	private MemoEditActivity activity;
	
	MemoEditReceiver(MemoEditActivity _activity) {
		activity = _activity;
	}
	
	@Override
    public final void onReceive(Context context, Intent intent) {
    	MemoEditActivity.handleBroadcast(activity, intent);
    }
}
