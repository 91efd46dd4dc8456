/*
 * Runnable that fetches the input method service from the folder manager activity when run. It
 * requests the soft keyboard for the given text field, flagged as an implicit request rather than
 * a user-driven one.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class FolderManagerShowKeyboardRunnable implements Runnable {
	private MemoFolderManagerActivity activity;
	private final EditText editText;

	FolderManagerShowKeyboardRunnable(MemoFolderManagerActivity activity,
			EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public final void run() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

}
