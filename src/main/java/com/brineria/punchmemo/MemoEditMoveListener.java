/*
 * Moves the memo, first showing a warning unless the "not_show_move_warning" preference is true
 * (false by default).
 */
package com.brineria.punchmemo;

import android.view.View;

final class MemoEditMoveListener implements View.OnClickListener {
	private MemoEditActivity activity;
	
	MemoEditMoveListener(MemoEditActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		if( !activity.preferences.getBoolean("not_show_move_warning", false) ) {
			activity.showMoveWarning(activity.memo);
		} else {
			activity.moveMemo(activity.memo);
		}
	}
}
