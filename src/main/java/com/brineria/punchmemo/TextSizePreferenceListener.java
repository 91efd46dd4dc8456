/*
 * Watches the list text size preference. When its first entry is chosen, it opens a single-choice
 * dialog of sizes with the stored custom size preselected. Every change returns true, so the new
 * value is always kept. A size picked in the dialog is stored by TextSizeChoiceListener, which
 * also relabels the first entry.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import java.util.ArrayList;

final class TextSizePreferenceListener implements Preference.OnPreferenceChangeListener {
		
		private MemoSettingsListActivity activity;
		
		TextSizePreferenceListener(final MemoSettingsListActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public final boolean onPreferenceChange(final Preference preference, final Object newValue) {
			final ListPreference listPreference = (ListPreference)preference;
			// findIndexOfValue returns -1 for an unknown value, which falls to the else branch
			// like any other index other than 0.
			final int index = listPreference.findIndexOfValue((String)newValue);
			
			if (index == 0) {
				// custom text size --> popup dropdown list
				final MemoSettingsListActivity ctx = activity; 

				final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setIcon(R.drawable.ic_dialog_menu_generic);
				builder.setTitle(ctx.getResources().getString(R.string.dialog_title_custom_textsize));

				// text size list
				final ArrayList<Integer> sizeList = new ArrayList<Integer>();
				// This gives 26 sizes, 10 through 35 inclusive.
				for (int k = 10; k <= 35; k++) {
					sizeList.add(k);
				}
				
				final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
				// A size of 18 is used when no custom size has been stored yet.
				final int textSize = prefs.getInt("custom_list_text_size", 18);
				final TextSizeAdapter2 dropdownAdapter = new TextSizeAdapter2(ctx, ctx, sizeList, textSize);
				final TextSizeChoiceListener choiceListener = new TextSizeChoiceListener(ctx, dropdownAdapter, prefs);
				// The adapter reports the row of the stored size, so the dialog opens with that
				// row checked.
				int position = dropdownAdapter.getSelectedPosition();
				builder.setSingleChoiceItems(dropdownAdapter, position, choiceListener);

				builder.setCancelable(true);
				final String btnLabel = ctx.getResources().getString(R.string.common_cancel);
				// The only button sits in the positive slot but cancels the dialog, and
				// setCancelable(true) also lets the back key close it.
				builder.setPositiveButton(btnLabel, new TextSizeCancelListener(ctx));

				builder.show();

				return true;
			} else {
				return true;
			}
		}
		
	}
