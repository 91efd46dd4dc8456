/*
 * Shows the reminder settings and keeps the ringtone picker's title, sound type and default in
 * line with the reminder-sound checkbox. The checkbox value is applied once from stored
 * preferences in onCreate, then again each time the checkbox is clicked.
 */
package com.brineria.punchmemo;

import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;

public class MemoSettingsReminderActivity extends PreferenceActivity {

	private CheckBoxPreference reminderSoundPreference;
	private RingtonePreference ringtonePreference;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.settings_reminder);
		
		reminderSoundPreference = (CheckBoxPreference)findPreference("reminder_sound");
		ringtonePreference = (RingtonePreference)findPreference("ringtone");
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to false, so with nothing stored the picker starts in notification mode.
		final boolean isChecked = settings.getBoolean("reminder_sound", false);
		updateRingtoneSettings(isChecked);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,	Preference preference) {
		// Reads the checkbox state as it stands when the click arrives and reconfigures the picker
		// before the superclass handles the click.
		if( preference == reminderSoundPreference ) {
			final boolean isChecked = reminderSoundPreference.isChecked();
			updateRingtoneSettings(isChecked);
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	/**
	 * Checked selects the ringtone type and the system ringtone URI as the default. Unchecked
	 * selects the notification type and the notification sound URI. The title changes along with
	 * the type.
	 */
	private void updateRingtoneSettings(final boolean isChecked) {
		if( isChecked ) {
			ringtonePreference.setTitle(R.string.settings_reminder_ringtone_title);
			ringtonePreference.setRingtoneType(RingtoneManager.TYPE_RINGTONE);
			ringtonePreference.setDefaultValue("content://settings/system/ringtone");
		} else {
			ringtonePreference.setTitle(R.string.settings_reminder_notification_title);
			ringtonePreference.setRingtoneType(RingtoneManager.TYPE_NOTIFICATION);
			ringtonePreference.setDefaultValue("content://settings/system/notification_sound");
		}
	}
}
