package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

final class EditDeleteBookInfoListener implements DialogInterface.OnClickListener {

    private MemoEditActivity activity;

    EditDeleteBookInfoListener(MemoEditActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Reloads the memo from the database rather than editing currentMemo. -1 means no book
        // info is linked.
        MemoRecord m = activity.app.getDatabase().loadMemo(activity.currentMemo.id, null);
        m.bookInfoId = -1L;
        // The view is hidden and the toast shown only when the update succeeds.
        if (activity.app.getDatabase().updateMemo(m, false, false, false)) {
            activity.bookInfoView.setVisibility(View.GONE);
            Toast.makeText(activity, R.string.bookinfo_msg_deleted, Toast.LENGTH_SHORT).show();
        }
    }
}
