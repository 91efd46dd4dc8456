package com.brineria.punchmemo;

import android.view.View;
import android.widget.Toast;

/**
 * OK handler for the widget password screen that closes it on a correct password.
 */
final class PasswordInputForWidgetOkListener implements View.OnClickListener {
	private PasswordInputForWidgetActivity activity;

	PasswordInputForWidgetOkListener(PasswordInputForWidgetActivity activity){
		this.activity = activity;
	}

	@Override public final void onClick(View v) {
		if(activity.checkPassword()) {
			activity.finish();
		} else if (activity.failCount >= 5) {
			Toast.makeText(activity, activity.getResources().getText(R.string.error_password_over_max_try), Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
