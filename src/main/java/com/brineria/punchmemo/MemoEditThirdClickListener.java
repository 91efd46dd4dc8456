/*
 * Click listener that ignores the clicked view and passes each click to
 * MemoEditActivity.handleThirdClick with the activity it was constructed with.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditThirdClickListener implements View.OnClickListener
{
    private MemoEditActivity activity;

    MemoEditThirdClickListener(MemoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Handle third click
        MemoEditActivity.handleThirdClick(activity);
    }
};
