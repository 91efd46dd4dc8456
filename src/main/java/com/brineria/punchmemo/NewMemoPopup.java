/*
 * Shows a cancelable dialog over an otherwise empty activity with a single-choice list of ways to
 * create a new memo. Picking an item and cancelling are handled by listener classes that get this
 * activity.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;

public class NewMemoPopup extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(NewMemoPopup.this);
		alertBuilder.setIcon(R.drawable.ic_dialog_menu_generic);
		alertBuilder.setTitle(getResources().getString(R.string.common_new_memo));
		// Item 0 starts checked; the entries come from an array resource.
		alertBuilder.setSingleChoiceItems(R.array.shortcut_new_memo, 0, new NewMemoChoiceClickListener(this));
		alertBuilder.setCancelable(true);
		alertBuilder.setOnCancelListener(new NewMemoPopupCancelListener(this));
		alertBuilder.show();
	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
    }
}
