package com.brineria.punchmemo;

import android.view.View;
import android.widget.Toast;

final class OkClickListener implements View.OnClickListener {
	private PasswordInputFullScreen activity;

	OkClickListener(PasswordInputFullScreen activity) {
		this.activity = activity;
	}

	/**
	 * A right password closes the screen; after 5 wrong ones it shows a message and closes too.
	 */
	@Override public final void onClick(View v) {
		if (activity.checkPassword()) {
			activity.finish();
		} else if (activity.wrongAttempts >= 5) {
			Toast.makeText(activity, activity.getResources().getText(R.string.error_password_over_max_try), Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
