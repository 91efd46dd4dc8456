/*
 * Dialog button handler that cancels its dialog and opens the store listing for the pro package
 * through a market: URI. If no activity can handle that URI, it shows an alert saying the market
 * is not supported.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketUpgradeDialogListener implements DialogInterface.OnClickListener {
    private MemoListActivity activity;
    
    MarketUpgradeDialogListener(MemoListActivity owner) {
        this.activity = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is cancelled first, so it closes whether or not the store opens.
        dialog.cancel();

        try {
            Uri uri = Uri.parse("market://details?id=com.brineria.punchmemopro");
            Intent intent = new Intent( Intent.ACTION_VIEW, uri );
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setIcon(android.R.drawable.ic_dialog_alert);
            alert.setTitle(activity.getResources().getString(R.string.version_title_not_supported));
            alert.setMessage(activity.getResources().getString(R.string.version_history_market_not_supported));
            alert.setCancelable(true);
            alert.setPositiveButton(activity.getResources().getString(android.R.string.ok), new DialogOwnerCancelListener(this));
            alert.show();
        }
    }
}
