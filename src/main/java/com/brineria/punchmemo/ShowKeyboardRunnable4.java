/*
 * Runnable that asks the input method service to show the soft keyboard for one text field. Flag 1
 * is InputMethodManager.SHOW_IMPLICIT.
 */
package com.brineria.punchmemo;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable4 implements Runnable
{
    private final EditText input;
    private MemoListActivity activity;

    ShowKeyboardRunnable4(final MemoListActivity activity, final EditText input) {
    	this.activity = activity;
        this.input = input;
    }
    
    @Override
    public final void run() {
    	((InputMethodManager) activity.getSystemService("input_method")).showSoftInput(this.input, 1);
    }

}
