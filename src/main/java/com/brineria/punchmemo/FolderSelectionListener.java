package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.view.View;

/**
 * Closes the dialog, then deletes the checklist item at position.
 */
final class FolderSelectionListener implements DialogInterface.OnClickListener {
	private ChecklistItemClickListener owner;
	private final int position;

	FolderSelectionListener(ChecklistItemClickListener owner,
			int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		boolean prevAllChecked = owner.editActivity.checklistAdapter.isAllChecked();
		if (owner.editActivity.checklistAdapter.removeItem(this.position)) {
			boolean isAllChecked = owner.editActivity.checklistAdapter.isAllChecked();
			// Completion is changed and applied only when the removal flips the all-checked state.
			// For example, deleting the last unchecked item completes the memo.
			if (isAllChecked != prevAllChecked) {
				owner.editActivity.memo.isCompleted = (isAllChecked ? 1 : 0);
				owner.editActivity.updateCheckState();
			}
		}
		owner.editActivity.checklistAdapter.notifyDataSetChanged();
		// An empty list switches to the empty view and moves focus to focusTarget.
		if (owner.editActivity.checklistAdapter.getCount() == 0) {
			owner.editActivity.checkListLayout.setVisibility(View.GONE);
			owner.editActivity.textLayout.setVisibility(View.VISIBLE);
			owner.editActivity.addItemEdit.requestFocus();
		}
	}
}
