/*
 * Reacts when the save-folder list setting changes. Choosing the entry at index 1 shows an info
 * dialog first when no custom folder path is stored yet; otherwise it opens the folder picker
 * directly. Other entries do nothing extra.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

final class CustomSaveFolderListener implements Preference.OnPreferenceChangeListener
{
	final MemoSettingsAttachedActivity activity;
	
	CustomSaveFolderListener(MemoSettingsAttachedActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
		ListPreference customPref = (ListPreference)preference;
		int index = customPref.findIndexOfValue((String)newValue);
		if (index == 1)
		{
			String currentPath = PreferenceManager.getDefaultSharedPreferences(activity).getString("custom_save_folder", "");
			// A missing key reads as empty here.
			if (currentPath.length() == 0)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		        builder.setIcon(android.R.drawable.ic_dialog_alert);
		        builder.setTitle(activity.getResources().getString(R.string.settings_title_info_custom_save_folder));
				builder.setMessage(activity.getResources().getString(R.string.settings_msg_info_custom_save_folder));
				builder.setCancelable(true);
				builder.setPositiveButton(activity.getResources().getString(R.string.common_okay), new SettingsAttachedConfirmListener(this));
				builder.show();
			}
			else
				MemoSettingsAttachedActivity.startSaveFolderPicker(activity);
		}

		// Returning true lets the new value be stored, even while the dialog or picker is still
		// open.
		return true;
	}
}
