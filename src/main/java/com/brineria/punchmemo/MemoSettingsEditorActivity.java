/*
 * Builds the text-editor settings screen from a preference resource and keeps a few entries in
 * line with stored values. onCreate relabels the four text-size choices, with the first showing
 * the stored custom size, and removes the checklist items from the root screen. A shared listener
 * updates the size summary after each change. Clicking the text-colour item opens a colour picker,
 * and onColorSelected writes the chosen colour back to the default shared preferences. finish
 * returns RESULT_OK only when the checklist auto-down flag differs from the value read at
 * creation.
 */
package com.brineria.punchmemo;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.brineria.punchmemo.fingerpaint.ColorPickerDialog;
import com.brineria.punchmemo.fingerpaint.ColorSelectionListener;

public class MemoSettingsEditorActivity extends PreferenceActivity implements ColorSelectionListener {

	ListPreference textSizePreference;
	String[] textSizeEntries;
	
	private PreferenceScreen textColorPreference;
	
	private PreferenceCategory checklistCategory;
	private CheckBoxPreference checklistAutoDownPreference;
	
	/**
	 * Auto-down value as read in onCreate; finish compares the current value against it to pick
	 * the result code.
	 */
	private boolean initialAutoDown;
	
	/**
	 * Delegates first, then sets the summary from the entry value at the chosen index.
	 * findIndexOfValue gives -1 for an unknown value, which leaves the summary unchanged.
	 * Returning true lets the list store the new value.
	 */
	private final OnPreferenceChangeListener textSizeListener = new OnPreferenceChangeListener() {
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			// The custom entry opens the size picker.
			new TextSizePreferenceListener2(MemoSettingsEditorActivity.this).onPreferenceChange(preference, newValue);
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
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		
		addPreferencesFromResource(R.xml.settings_editor);
		textSizePreference = (ListPreference)findPreference("text_size");
		textSizePreference.setOnPreferenceChangeListener(textSizeListener);
		
		// The custom size defaults to 22 when none is stored, so the first entry reads like
		// "<custom label> (22)". The lines below read entry values 1 to 3, so the list resource
		// must define at least four values.
		int textSizeCustom = settings.getInt("custom_edit_text_size", 22);
		textSizeEntries = new String[4];
		textSizeEntries[0] = getResources().getString(R.string.textsize_custom) + " (" +textSizeCustom + ")";
		textSizeEntries[1] = getResources().getString(R.string.textsize_small) + " (" +textSizePreference.getEntryValues()[1] + ")";
		textSizeEntries[2] = getResources().getString(R.string.textsize_medium) + " (" +textSizePreference.getEntryValues()[2] + ")";
		textSizeEntries[3] = getResources().getString(R.string.textsize_large) + " (" + textSizePreference.getEntryValues()[3] + ")";
		textSizePreference.setEntries(textSizeEntries);
		
		textColorPreference = (PreferenceScreen)findPreference("text_color");
		
		initialAutoDown = settings.getBoolean("checklist_autodown", true);
		checklistCategory = (PreferenceCategory)findPreference("checklist_category");
		checklistAutoDownPreference = (CheckBoxPreference)findPreference("checklist_autodown");
		
		PreferenceScreen preferenceScreen = getPreferenceScreen();
		
		// Runs on every creation, after the auto-down value has already been read.
		preferenceScreen.removePreference(checklistCategory);
		preferenceScreen.removePreference(checklistAutoDownPreference);
	}
	
	@Override
	public void finish() {
		boolean autodown = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checklist_autodown", true);
		// Example: auto-down was true on entry and is false now, so the caller gets RESULT_OK; an
		// unchanged value gives RESULT_CANCELED. setResult has to run before super.finish for the
		// result to reach the caller.
		if( autodown != initialAutoDown){
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}

		super.finish();
	}

	@SuppressWarnings({ "deprecation" })
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,	Preference preference) {
		if( preference == textColorPreference ){
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
			// The picker starts from the stored colour, or black when none is saved. The click
			// still passes on to the superclass.
			int color = settings.getInt("text_color", Color.BLACK);
			
			new ColorPickerDialog(this, this, color).show();
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	@Override
	public final void onColorSelected(int color) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("text_color", color);
		// commit writes synchronously, so the colour is stored before this method returns.
		editor.commit();
	}	
}
