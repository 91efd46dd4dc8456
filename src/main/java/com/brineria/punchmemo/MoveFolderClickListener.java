/*
 * Handles a pick in the move-to-folder dialog for one memo. It highlights the chosen row, then
 * takes one path. A null row goes to handleNoFolderItem. Moving to the current folder only shows a
 * toast. The two cases that need a password open PasswordInputActivity with request codes 4 and 5.
 * Every other move runs at once.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

final class MoveFolderClickListener implements DialogInterface.OnClickListener {
	private MemoEditActivity activity;
	private final FolderListAdapter adapter;
	private final MemoItem moveState;

	MoveFolderClickListener(MemoEditActivity activity, FolderListAdapter adapter, MemoItem moveState){
		this.activity = activity;
		this.adapter = adapter;
		this.moveState = moveState;
	}

	@Override public final void onClick(DialogInterface dialog, int which) {
		// Either reference being null makes the click a no-op, and the dialog stays open.
		if(adapter == null) return;
		if(moveState == null) return;

		/*
		 * change list style to selected item
		 */
		adapter.setSelectedPosition(which);
		adapter.notifyDataSetChanged();

		ReminderData item = adapter.getItem(which);

		if(item == null) { // no folder
			dialog.dismiss();
			// The dialog is dismissed before handing off, because the early return skips the
			// dismiss at the end.
			activity.handleNoFolderItem(adapter, moveState.id);
			return;
		}

		// This is tested first, so picking the current folder never asks for a password, even when
		// that folder is locked.
		if(item.id == moveState.folderId) { // same folder so, move cancel
			Toast.makeText(activity, activity.getResources().getString(R.string.list_msg_same_folder), Toast.LENGTH_SHORT).show();
		}
		else if(moveState.isLocked == 0 && item.isLockedFolder == 1) {
			//ask folder password and display select window
			Intent intent = new Intent(activity, PasswordInputActivity.class);
			intent.putExtra("for_move_folder", true);
			intent.putExtra("memo_id", moveState.id);
			intent.putExtra("folder_id", item.id);
			// Request code 4 lets the activity tell this result apart from the move-to-account
			// case, which uses 5.
			activity.startActivityForResult(intent, 4);
		}
		else if(item.googleAccount != -1 && moveState.isLocked == 1) {
			//ask folder password and display select window
			Intent intent = new Intent(activity, PasswordInputActivity.class);
			intent.putExtra("for_move_to_google", true);
			intent.putExtra("memo_id", moveState.id);
			intent.putExtra("folder_id", item.id);
			activity.startActivityForResult(intent, 5);
		}
		else {
			// Every other case moves at once, without a password.
			activity.moveMemoToFolder(moveState.id, item.id, null);
		}

		// Reached by every branch except the null-item one, so the dialog also closes after the
		// same-folder toast.
		dialog.dismiss();
	}
}
