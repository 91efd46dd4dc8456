/*
 * On click, if the current folder is not locked, shows the memo list and hides the locked-folder
 * panel. Otherwise it starts PasswordInputActivity for a result, and the reply returns to the
 * activity under request code 22.
 */
package com.brineria.punchmemo;

import android.content.Intent;
import android.view.View;

final class PasswordCheckClickListener implements View.OnClickListener {
    private MemoListActivity activity;

    PasswordCheckClickListener(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean isLocked = activity.isCurrentFolderLocked();
        if (!isLocked) {
            activity.mListView.setVisibility(View.VISIBLE);
            activity.mLockedFolderPanel.setVisibility(View.GONE);
        }
        else {
            Intent intent = new Intent(activity, PasswordInputActivity.class);
            activity.startActivityForResult(intent, 22);
        }
    }
}
