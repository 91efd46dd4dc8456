package com.brineria.punchmemo;

import android.content.DialogInterface;

/**
 * Handles the option dialog of one memo. Index 0 opens it, 1 edits it and 2 deletes it. Any other
 * index does nothing.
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
        	activity.openMemo(this.item);
        }
        else if (n == 1) {
        	activity.editMemo(this.item, this.itemGroup, this.callback);
        }
        else if (n == 2) {
        	activity.deleteMemo(this.item, this.itemGroup, this.callback);
        }
    }
}
