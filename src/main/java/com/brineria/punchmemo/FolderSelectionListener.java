package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.view.View;

/**
 * Closes the dialog, then toggles the checklist item at position.
 */
final class FolderSelectionListener implements DialogInterface.OnClickListener {
	private ChecklistItemClickListener owner;
	private final int position;

	FolderSelectionListener(ChecklistItemClickListener paramChecklistItemClickListener,
			int paramInt) {
		this.owner = paramChecklistItemClickListener;
		this.position = paramInt;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		boolean prevAllChecked = owner.editActivity.checkAdapter.isAllChecked();
		if (owner.editActivity.checkAdapter.toggleChecked(this.position)) {
			boolean isAllChecked = owner.editActivity.checkAdapter.isAllChecked();
			// Mode is changed and applied only when the toggle flips the all-checked state. For
			// example, checking the last unchecked item sets mode 1.
			if (isAllChecked != prevAllChecked) {
				owner.editActivity.settings.mode = (isAllChecked ? 1 : 0);
				owner.editActivity.applyChanges();
			}
		}
		owner.editActivity.checkAdapter.notifyDataSetChanged();
		// An empty list switches to the empty view and moves focus to focusTarget.
		if (owner.editActivity.checkAdapter.getCount() == 0) {
			owner.editActivity.contentView.setVisibility(View.GONE);
			owner.editActivity.emptyView.setVisibility(View.VISIBLE);
			owner.editActivity.focusTarget.requestFocus();
		}
	}
}
