package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.widget.Toast;

final class MemoEditDeleteListener implements DialogInterface.OnClickListener {

    private MemoEditActivity activity;

    MemoEditDeleteListener(MemoEditActivity context) {
        super();
        this.activity = context;
    }

    /**
     * deletes the memo, shows a short toast, then finishes without saving; the dialog itself is
     * not cancelled here
     */
    public final void onClick(DialogInterface dialog, int id) {
        this.activity.deleteMemo();
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.list_msg_delete_one), Toast.LENGTH_SHORT).show();
        this.activity.cancelSave();
        this.activity.finish();
    }
}
