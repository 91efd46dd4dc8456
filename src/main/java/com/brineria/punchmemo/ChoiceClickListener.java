/*
 * Handles a pick from a dialog list of import types. It closes the dialog, looks up the chosen
 * entry in the adapter by its position, and starts an export of the stored path using that entry's
 * type value.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener
{
    private final String path;
    private final ImportTypeAdapter2 adapter;
    private MemoListActivity activity;
    
    ChoiceClickListener(final MemoListActivity activity, final ImportTypeAdapter2 importTypeAdapter2, final String path) {
    	this.activity = activity;
        this.adapter    = importTypeAdapter2;
        this.path       = path;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        dialogInterface.dismiss();
        final ImportType importType = (ImportType)adapter.getItem(n);
        // Only type values 0 and 1 start an export; any other value just closes the dialog.
        if (importType.typeValue == 0) {
            activity.startExport(0, path);
        }
        else if (importType.typeValue == 1) {
            activity.startExport(1, path);
        }
    }
}
