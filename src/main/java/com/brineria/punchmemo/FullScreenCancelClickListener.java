package com.brineria.punchmemo;

import android.view.View;

final class FullScreenCancelClickListener implements View.OnClickListener {
	private PasswordInputFullScreen activity;

	FullScreenCancelClickListener(PasswordInputFullScreen activity) {
		this.activity = activity;
	}

	/**
	 * Cancel closes the full-screen password prompt without checking any password.
	 */
	@Override public final void onClick(View v) {
		activity.finish();
	}
}
