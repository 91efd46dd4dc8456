/*
 * Handles a tap in the default-folder picker dialog. It marks the tapped row in the adapter, then
 * either rejects a locked folder with a toast and leaves the dialog open, or does the save steps.
 * Those steps store the folder's id under the "default_folder" preference, show the folder name in
 * the settings screen summary, and close the dialog.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

final class DefaultFolderSelectClickListener			 // Dialog.onClick
			implements DialogInterface.OnClickListener
{
	private final FolderListAdapter adapter;
	private MemoSettingsActivity activity;
	
	
	DefaultFolderSelectClickListener(
			MemoSettingsActivity theActivity,
			FolderListAdapter theAdapter)
	{
		activity = theActivity;
		adapter = theAdapter;
	}
	
	@Override
	public final void onClick(DialogInterface d, int which)
	{
		// The row is highlighted before the locked check, so a rejected locked folder still shows
		// as selected.
		adapter.setSelectedPosition(which);
		adapter.notifyDataSetChanged();
		ReminderData item = adapter.getItem(which);

		if (item.isLockedFolder == 1)  // locked folder cannot be the default
		{
			Toast.makeText(activity, R.string.settings_msg_cannot_set_locked_default, Toast.LENGTH_SHORT)
				.show();
		}
		else
		{
			// default folder
			SharedPreferences pref =
				PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor e = pref.edit();
			e.putLong("default_folder", item.id);
			// commit() writes synchronously, so the preference is stored before the summary is
			// updated.
			e.commit();
			
			String title = String.format(activity.getResources().getString(R.string.settings_default_folder_summary),
					item.name);
			activity.defaultFolderScreen.setSummary(title);
			d.dismiss();
		}
	}
}
