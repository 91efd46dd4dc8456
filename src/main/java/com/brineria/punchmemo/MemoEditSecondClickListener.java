/*
 * Click listener that ignores the clicked view and passes each click to
 * MemoEditActivity.handleSecondClick with the activity it was constructed with.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditSecondClickListener implements View.OnClickListener
{
    private MemoEditActivity activity;

    MemoEditSecondClickListener(MemoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0)
    {
		// Handle second click
        MemoEditActivity.handleSecondClick(activity);
	}
};
