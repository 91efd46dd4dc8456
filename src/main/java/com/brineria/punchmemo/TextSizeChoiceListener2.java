/*
 * Applies a custom text size picked from the list dialog. The adapter marks the pick, the value is
 * saved under custom_edit_text_size, and the settings list's first entry is relabeled to show it
 * before the dialog closes.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class TextSizeChoiceListener2 implements  DialogInterface.OnClickListener {
    private MemoSettingsEditorActivity activity;
    private final TextSizeAdapter3 adapter;
    private final SharedPreferences preferences;

    TextSizeChoiceListener2(MemoSettingsEditorActivity activity, TextSizeAdapter3 adapter, SharedPreferences preferences) {
        this.activity = activity;
        this.adapter = adapter;
        this.preferences = preferences;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int pick = ((Integer)adapter.getItem(which)).intValue();

        adapter.setSelected(pick);
        adapter.notifyDataSetChanged();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("custom_edit_text_size", pick);
        editor.commit();

        // Entry 0 is the custom option; e.g. picking 18 relabels it as the custom label followed
        // by (18).
        activity.textSizeEntries[0] = activity.getResources().getString(R.string.textsize_custom) + " (" + pick + ")";

        activity.textSizePreference.setEntries(activity.textSizeEntries);

        dialog.dismiss();
    }
}
