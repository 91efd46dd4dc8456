/*
 * Asks the input method manager to show the soft keyboard for the given field. onCreate posts this
 * 300 ms after setting up the search input.
 */
package com.brineria.punchmemo.movieinfo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 잠시 후에 키보드를 자동으로 띄우기 위한 구문.
 *
 */
final class ShowKeyboardTask implements Runnable {
	
	private MovieInfoListActivity activity;
	private final EditText input;

	ShowKeyboardTask(final MovieInfoListActivity activity, final EditText input) {
		this.activity = activity;
		this.input = input;
	}
	
	@Override
	public final void run() {
		final InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		// SHOW_IMPLICIT marks the request as not coming directly from the user.
		inputManager.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);  
	}
	
}
