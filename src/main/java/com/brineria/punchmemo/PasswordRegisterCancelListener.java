package com.brineria.punchmemo;

import android.view.View;

/**
 * Click handler that leaves the password registration screen by finishing its activity.
 */
final class PasswordRegisterCancelListener implements View.OnClickListener {
	private PasswordRegisterActivity activity;

	PasswordRegisterCancelListener(PasswordRegisterActivity activity){
		this.activity = activity;
	}

	@Override public final void onClick(View v) {
		activity.finish();
	}
}
