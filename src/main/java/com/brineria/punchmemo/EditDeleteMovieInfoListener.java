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
        // Reloads the memo from the database rather than editing currentMemo. -1 means no movie
        // info is linked.
        MemoRecord m = activity.app.getDatabase().loadMemo(activity.currentMemo.id, null);
        m.movieInfoId = -1L;
        // The view is hidden and the toast shown only when the update succeeds.
        if (activity.app.getDatabase().updateMemo(m, false, false, false)) {
            activity.movieInfoView.setVisibility(View.GONE);
            Toast.makeText(activity, R.string.movieinfo_msg_deleted, Toast.LENGTH_SHORT).show();
        }
    }
}
