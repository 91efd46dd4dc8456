package com.brineria.punchmemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands every received intent to MemoImportActivity.handleMediaIntent for the bound activity.
 */
final class ImportReceiver extends BroadcastReceiver {
	private MemoImportActivity activity;

	ImportReceiver(MemoImportActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		MemoImportActivity.handleMediaIntent(activity, intent);
	}
}
