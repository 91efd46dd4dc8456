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
     * runs access$5400, shows a short toast, then access$600 and finish(); the dialog itself is
     * not cancelled here
     */
    public final void onClick(DialogInterface dialog, int id) {
        MemoEditActivity.access$5400(this.activity);
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.list_msg_delete_one), Toast.LENGTH_SHORT).show();
        MemoEditActivity.access$600(this.activity);
        this.activity.finish();
    }
}
