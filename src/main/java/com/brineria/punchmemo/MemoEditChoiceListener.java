/*
 * Routes a pick from a three-item choice dialog to the edit activity. The memo item, memo info and
 * draft captured at construction are passed on.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoEditChoiceListener implements DialogInterface.OnClickListener {

    private final MemoItem reminder;
    private final MemoInfo memoEntry;
    private final MemoDraft rule;
    private MemoEditActivity activity;

    MemoEditChoiceListener(MemoEditActivity activity, MemoItem reminder, MemoInfo memoEntry, MemoDraft rule) {
        super();
        this.activity = activity;
        this.reminder = reminder;
        this.memoEntry = memoEntry;
        this.rule = rule;
    }

    public final void onClick(DialogInterface dlg, int which) {
        // which is the index of the picked item: 0 sends the memo text, 1 shares the memo, 2 calls
        // handleMemoAction, and any other index does nothing.
        if (which == 0) {
            this.activity.sendMemoText(this.reminder);

        } else if (which == 1) {
            this.activity.shareMemo(this.reminder, this.memoEntry, this.rule);

        } else if (which == 2) {
            this.activity.handleMemoAction(this.reminder, this.memoEntry, this.rule);
        }
    }
}
