/*
 * Dialog button handler that writes the trimmed field text into the checklist item at the stored
 * position, then tells the checklist adapter to redraw. No emptiness check is made, so blank input
 * replaces the item's text with an empty string.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.widget.EditText;

final class FolderEditRenameListener implements DialogInterface.OnClickListener {
	private ChecklistItemClickListener owner;
	private final EditText editText;
	private final int position;

	FolderEditRenameListener(ChecklistItemClickListener owner,
			EditText editText, int position) {
		this.owner = owner;
		this.editText = editText;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String name = this.editText.getText().toString().trim();
		owner.editActivity.checklistAdapter.setItemText(this.position, name);
		owner.editActivity.checklistAdapter.notifyDataSetChanged();
	}
}
