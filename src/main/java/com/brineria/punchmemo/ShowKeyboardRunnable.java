/*
 * Opens the soft keyboard for one EditText by calling showSoftInput with SHOW_IMPLICIT, using the
 * backup activity only to reach the input method service.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable implements Runnable
{
	private MemoBackupActivity activity;
	private final EditText input;
	
	ShowKeyboardRunnable(MemoBackupActivity activity, EditText input)
	{
		this.activity = activity;
		this.input = input;
	}
	
	public final void run()
	{
		InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		mgr.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
	}
}
