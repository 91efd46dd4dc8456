package com.brineria.punchmemo;

import android.view.View;
import android.widget.Toast;

/**
 * Save handler for password registration.
 */
final class PasswordRegisterSaveListener implements View.OnClickListener {
	private PasswordRegisterActivity activity;

	PasswordRegisterSaveListener(PasswordRegisterActivity activity){
		this.activity = activity;
	}

	@Override public final void onClick(View v) {
		// When registerPassword fails the screen stays open and no toast is shown here.
		if(activity.registerPassword())
		{
			Toast.makeText(activity, activity.getResources().getString(R.string.msg_password_saved), Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
