/*
 * Handles the save button by refusing empty memos with a toast and otherwise just finishing the
 * activity.
 */
package com.brineria.punchmemo;

import android.view.View;
import android.widget.Toast;

final class MemoEditSaveListener implements View.OnClickListener {
	private MemoEditActivity activity;
	
	MemoEditSaveListener(MemoEditActivity act) {
		activity = act;
	}

	@Override
	public final void onClick(View v) {
		String content = activity.contentEdit.getText().toString().trim();
		// A text memo needs non-blank trimmed content or at least one attachment; for example, "
		// " with no attachment is rejected.
		if( activity.memo.isChecklist == 0 ) {
			if( content.length() == 0 && !FileNameUtil.hasAnyAttachment(activity.memo) ) {
				Toast.makeText(activity, R.string.edit_msg_save_no_content, Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			// A checklist memo needs at least one item; its content field is not checked.
			if( activity.checklistAdapter.getCount() == 0 ) {
				Toast.makeText(activity, R.string.edit_msg_save_no_content, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		activity.finish();
	}
}
