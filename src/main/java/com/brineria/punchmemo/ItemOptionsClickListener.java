package com.brineria.punchmemo;

import android.content.DialogInterface;

/**
 * Handles the send option dialog of one memo. Index 0 sends its text only, 1 the text with the
 * attachments and 2 the attachments only. Any other index does nothing.
 */
final class ItemOptionsClickListener implements DialogInterface.OnClickListener
{
    private final MemoItem item;
    private final MemoInfo itemGroup;
    private final MemoDraft callback;
    private MemoListActivity activity;
    
    ItemOptionsClickListener(final MemoListActivity activity, final MemoItem mi, final MemoInfo concreteGroup, final MemoDraft concreteCallback) {
    	this.activity = activity;
        this.item       = mi;
        this.itemGroup  = concreteGroup;
        this.callback   = concreteCallback;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        if (n == 0) {
        	activity.sendMemoText(this.item);
        }
        else if (n == 1) {
        	activity.shareMemo(this.item, this.itemGroup, this.callback);
        }
        else if (n == 2) {
        	activity.shareMemoAsMixed(this.item, this.itemGroup, this.callback);
        }
    }
}
