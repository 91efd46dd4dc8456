/*
 * Builds the memo-list settings screen. onCreate relabels the four list text-size choices, with
 * the first showing the stored custom size, and reads the current list settings into fields. A
 * shared change listener updates the size summary after each selection. Clicking the list
 * text-colour item opens a colour picker, and onColorSelected commits the chosen colour under the
 * same key the picker was started from.
 */
package com.brineria.punchmemo;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.brineria.punchmemo.fingerpaint.ColorPickerDialog;
import com.brineria.punchmemo.fingerpaint.ColorSelectionListener;

public class MemoSettingsListActivity extends PreferenceActivity implements ColorSelectionListener {

	ListPreference textSizePreference;
	String[] textSizeEntries;
	
	private boolean listShowContent;
	
	private PreferenceScreen listTextColorPreference;
	private String defaultSortOrder;
	private String sortOption;
	private String displayDate;
	private int listTextSize;
	private int listTextColor;
	
	/**
	 * Delegates first, then shows the entry value at the chosen index as the summary. A value not
	 * in the list gives index -1 and leaves the summary as it was. Returning true lets the new
	 * value be stored.
	 */
	private final OnPreferenceChangeListener listTextSizeListener = new OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// The custom entry opens the size picker.
			new TextSizePreferenceListener(MemoSettingsListActivity.this).onPreferenceChange(preference, newValue);
			final String value = (String)newValue;
	    	
	    	ListPreference listPreference = (ListPreference)preference;
	    	final int index = listPreference.findIndexOfValue(value);
	    	if( index >= 0 ) {
	    		final CharSequence entry = listPreference.getEntryValues()[index];
	    		listPreference.setSummary(entry);
	    	}
	    	
	    	return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings_list_free);
		textSizePreference = (ListPreference)findPreference("list_text_size");
		textSizePreference.setOnPreferenceChangeListener(listTextSizeListener);
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to 18, so with nothing stored the first entry reads like "<custom label> (18)".
		int textSizeCustom = settings.getInt("custom_list_text_size", 18);

		// Entry values 1 to 3 are read by index, so the list resource must hold at least four
		// values.
		textSizeEntries = new String[4];
		textSizeEntries[0] = getResources().getString(R.string.textsize_custom) + " (" +textSizeCustom + ")";
		textSizeEntries[1] = getResources().getString(R.string.textsize_small) + " (" +textSizePreference.getEntryValues()[1] + ")";
		textSizeEntries[2] = getResources().getString(R.string.textsize_medium) + " (" +textSizePreference.getEntryValues()[2] + ")";
		textSizeEntries[3] = getResources().getString(R.string.textsize_large) + " (" + textSizePreference.getEntryValues()[3] + ")";
		textSizePreference.setEntries(textSizeEntries);

		listTextColorPreference = (PreferenceScreen)findPreference("list_text_color");
		// These fields are a snapshot of the settings taken when the activity is created.
		// String-typed settings stay as the stored strings.
		defaultSortOrder = settings.getString("default_sort_order", "0");
		sortOption = settings.getString("sort_option", "13");
		displayDate = settings.getString("display_date", Integer.toString(1));
		// The size is stored as a string, and a parsed 0 falls back to the custom size. For
		// example, "0" with a custom size of 24 gives 24, while "14" gives 14. A non-numeric
		// string throws NumberFormatException here.
		listTextSize = Integer.parseInt(settings.getString("list_text_size", Integer.toString(18)));
		if( listTextSize == 0 ) listTextSize = settings.getInt("custom_list_text_size", 18);
		listTextColor = settings.getInt("list_text_color", Color.BLACK);
		listShowContent = settings.getBoolean("list_show_content", false);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@SuppressWarnings({ "deprecation" })
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,	Preference preference) {
		if( preference == listTextColorPreference ){
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			// The picker starts from the stored list colour, or black by default. The superclass
			// still handles the click.
			int color = settings.getInt("list_text_color", Color.BLACK);
			
			new ColorPickerDialog(this, this, color).show();
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public final void onColorSelected(int color) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("list_text_color", color);
		// commit writes synchronously, under the same key that onPreferenceTreeClick reads.
		editor.commit();
	}
}
