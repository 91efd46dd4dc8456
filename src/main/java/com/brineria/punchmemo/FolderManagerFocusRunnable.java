/*
 * Runnable that asks the input method manager to show the soft keyboard for the given text field
 * as an implicit request. It looks the service up through the folder manager activity each time it
 * runs.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class FolderManagerFocusRunnable implements Runnable {
	private MemoFolderManagerActivity activity;
	private final EditText editText;

	FolderManagerFocusRunnable(MemoFolderManagerActivity activity,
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
