/*
 * Runnable with the same body as ImportFocusKeyboardRunnable: when run, it uses the activity's
 * input method service to request the soft keyboard for its text field as an implicit request.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ImportShowKeyboardRunnable implements Runnable {
	private MemoImportActivity activity;
	private final EditText editText;

	ImportShowKeyboardRunnable(MemoImportActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public final void run() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
