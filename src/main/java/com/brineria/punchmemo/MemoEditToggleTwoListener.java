/*
 * Click handler that switches the edit screen to panel 1, but only when FileNameUtil.hasPlaceName
 * accepts the current memo.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditToggleTwoListener implements View.OnClickListener {
    private MemoEditActivity activity; 
        
    MemoEditToggleTwoListener(MemoEditActivity owner) {
        this.activity = owner;
    }

    @Override
    public final void onClick(View v) {
        if (FileNameUtil.hasPlaceName(activity.memo)) {
            activity.setPanel(1);
        }
    }
}
