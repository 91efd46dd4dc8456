/*
 * Click listener that ignores which view was clicked and forwards every click to
 * MemoEditActivity.handleFirstClick for its stored activity.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditFirstClickListener implements View.OnClickListener
{
    private MemoEditActivity activity;

    MemoEditFirstClickListener(MemoEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(View arg0)
    {
		// Handle first click
        MemoEditActivity.handleFirstClick(activity);
	}
}
