/*
 * Runnable that requests the soft keyboard for a text field of the memo list screen through the
 * input method manager. It passes SHOW_IMPLICIT, so the request is not treated as an explicit user
 * demand.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class ShowKeyboardRunnableTwo implements Runnable {
    private MemoListActivity activity;
    private final EditText input;

    ShowKeyboardRunnableTwo(MemoListActivity activity, EditText editContent) {
        this.activity = activity;
        this.input = editContent;
    }

    @Override
    public final void run() {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input,
                InputMethodManager.SHOW_IMPLICIT);
    }
}
