/*
 * Watches the text size list preference. When its first entry, the custom one, is chosen, it opens
 * a dialog of sizes 10 to 35, preselected with the stored custom size. The pick in that dialog is
 * handled by TextSizeChoiceListener2. Returning true accepts the list change in every case,
 * whether or not a custom size is then picked.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import java.util.ArrayList;

final class TextSizePreferenceListener2 implements  Preference.OnPreferenceChangeListener {
    private MemoSettingsEditorActivity activity;

    TextSizePreferenceListener2(MemoSettingsEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference dialog, Object which) {
        ListPreference listPref = (ListPreference) dialog;
        String newVal = (String) which;

        // the first entry is the custom text size
        if (listPref.findIndexOfValue(newVal) == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setIcon(R.drawable.ic_dialog_menu_generic);
            builder.setTitle(activity.getResources().getString(R.string.dialog_title_custom_textsize));

            ArrayList<Object> items = new ArrayList<Object>();

            // 26 choices, 10 through 35 inclusive, boxed as Integer for the adapter.
            for (int i = 10; i <= 35; i++) {
                items.add(i);
            }

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // 22 is used when no custom size has been stored yet.
            int customSize = prefs.getInt("custom_edit_text_size", 22);
            TextSizeAdapter3 textSizeAdapter = new TextSizeAdapter3(activity, activity, items, customSize);
            TextSizeChoiceListener2 choiceListener = new TextSizeChoiceListener2(activity, textSizeAdapter, prefs);

            builder.setSingleChoiceItems(textSizeAdapter, textSizeAdapter.findSelectedPosition(), choiceListener);

            builder.setCancelable(true);
            // The only button is a positive one labelled as cancel; clicking it just cancels the
            // dialog.
            builder.setPositiveButton(activity.getResources().getString(R.string.common_cancel), new SettingsCancelListener2(activity));

            builder.show();
        }

        return true;
    }

}
