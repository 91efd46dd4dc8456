/*
 * Handles a dialog button press: it closes that dialog, then asks the system to open the pro
 * package's store details page through a market URI. Where no app handles that scheme, it shows a
 * cancelable not-supported alert whose OK button uses DialogDismissClickListener.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketOpenFallbackListener implements DialogInterface.OnClickListener {
	MarketOpenFallbackListener(MemoListActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		// The dialog is cancelled first, so it closes whether the store opens or the fallback
		// alert appears instead.
		dialog.cancel();
		try {
			Uri uri = Uri.parse("market://details?id=com.brineria.punchmemopro");					
			Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(mIntent);
		} catch (ActivityNotFoundException e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(activity.getResources().getString(R.string.version_title_not_supported));						
			builder.setMessage(activity.getResources().getString(R.string.version_history_market_not_supported));					
			builder.setCancelable(true);	
			DialogInterface.OnClickListener cancel2Listener = new DialogDismissClickListener(this);
			builder.setPositiveButton(activity.getResources().getString(android.R.string.ok), cancel2Listener);
			builder.show();						
		}
	}
	private MemoListActivity activity;
}
