/*
 * Confirms the rename dialog for a backup entry. It trims the typed text, rejects an empty name
 * with a toast, and otherwise asks MemoBackupActivity.renameBackup to apply the name, showing a
 * toast for success or failure.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class RenameBackupListener implements DialogInterface.OnClickListener
{
	private MemoBackupActivity activity;
	private final EditText input;
	private final MemoInfo2 entry;
	private final int position;
	
	RenameBackupListener(MemoBackupActivity activity, EditText input, MemoInfo2 entry, int position)
	{
		this.activity = activity;
		this.input = input;
		this.entry = entry;
		this.position = position;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		// Trimming makes a name of only spaces count as empty.
		String newName = input.getText().toString().trim();

		if ((newName == null) || (newName.length() == 0))
		{
			Toast.makeText(activity, activity.getResources().getString(R.string.backup_msg_no_name), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The list entry and adapter change only after renameBackup succeeds, so a failed
		// update leaves the shown name unchanged.
		if (MemoBackupActivity.renameBackup(activity, entry, newName))
		{
			((MemoInfo2) activity.backups.get(position)).imagePath = newName;
			// Redraws the list after the entry at position holds the new name in its imagePath
			// field.
			activity.adapter.notifyDataSetChanged();
			
			Toast.makeText(activity, activity.getResources().getString(R.string.backup_msg_updated_name), Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(activity, activity.getResources().getString(R.string.backup_msg_update_name_failed), Toast.LENGTH_SHORT).show();
		}
	}
}
