/*
 * Runnable that asks the input method manager to show the soft keyboard for one text field of the
 * memo list screen. SHOW_IMPLICIT marks the request as implicit, not explicitly asked for by the
 * user.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnable3 implements Runnable {
    private MemoListActivity activity;
    private final EditText input;

    ShowKeyboardRunnable3(MemoListActivity activity, EditText editName) {
        this.activity = activity;
        this.input = editName;
    }

    @Override
    public final void run() {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input,
                InputMethodManager.SHOW_IMPLICIT);
    }
}
