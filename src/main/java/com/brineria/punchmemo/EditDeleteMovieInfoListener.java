package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

final class EditDeleteMovieInfoListener implements DialogInterface.OnClickListener {

    private MemoEditActivity activity;

    EditDeleteMovieInfoListener(MemoEditActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Reloads the memo from the database rather than editing the open memo. -1 means no movie
        // info is linked.
        MemoItem m = activity.app.getDatabase().getMemo(activity.memo.id, null);
        m.movieInfoId = -1L;
        // The open memo's link is cleared, the view hidden and the toast shown only when the update
        // succeeds, so saving the open memo later does not bring the link back.
        if (activity.app.getDatabase().updateMemo(m, false, false, false)) {
            activity.memo.movieInfoId = -1L;
            activity.movieInfoView.setVisibility(View.GONE);
            Toast.makeText(activity, R.string.movieinfo_msg_deleted, Toast.LENGTH_SHORT).show();
        }
    }
}
