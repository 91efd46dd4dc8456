package com.brineria.punchmemo;

import android.view.View;

/**
 * Click handler that closes the widget password screen by finishing its activity.
 */
final class PasswordInputForWidgetCancelListener implements View.OnClickListener {
	private PasswordInputForWidgetActivity activity;

	PasswordInputForWidgetCancelListener(PasswordInputForWidgetActivity activity){
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}
}
