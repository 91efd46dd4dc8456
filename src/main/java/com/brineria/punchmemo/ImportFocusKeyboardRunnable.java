/*
 * Runnable that shows the soft keyboard for the given field. On each run it looks up the input
 * method service through the import activity and passes SHOW_IMPLICIT as the request flag.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ImportFocusKeyboardRunnable implements Runnable {
	private MemoImportActivity activity;
	private final EditText editText;

	ImportFocusKeyboardRunnable(MemoImportActivity activity,
			EditText editText) {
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
