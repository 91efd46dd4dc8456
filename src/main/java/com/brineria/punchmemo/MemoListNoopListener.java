/*
 * Dialog click listener with an empty onClick, so its button causes no action of its own.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoListNoopListener implements DialogInterface.OnClickListener {

    private MemoListActivity activity;

    MemoListNoopListener(MemoListActivity context) {
        super();
        this.activity = context;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
