/*
 * When run, asks the input method manager to show the soft keyboard for one text field.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable2 implements Runnable {

    private final EditText editText;
    private MemoEditActivity activity;

    ShowKeyboardRunnable2(MemoEditActivity a, final EditText edit) {
        activity = a;
        editText = edit;
    }

    public final void run() {
        final InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 1 is InputMethodManager.SHOW_IMPLICIT, so the keyboard is requested implicitly
        // rather than forced.
        inputManager.showSoftInput(editText, 1);
    }
}
