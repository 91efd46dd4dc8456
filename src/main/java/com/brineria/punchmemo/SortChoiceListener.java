/*
 * Single-choice handler that applies a show-title pick to the activity's widget style. The chosen
 * item becomes the adapter's selection and is saved as widget_show_title only in mode 2. It is
 * then applied to the widget style in every mode before the dialog closes.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class SortChoiceListener implements DialogInterface.OnClickListener {
    private MemoListActivity activity;
    private final TextSizeLabelAdapter adapter;

    SortChoiceListener(MemoListActivity activity, TextSizeLabelAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int pick = ((Integer) this.adapter.getItem(which)).intValue();

        adapter.setSelected(pick);
        adapter.notifyDataSetChanged();

        if (activity.mMode == 2) {
            SharedPreferences.Editor editor;

            editor = activity.mPrefs.edit();
            // Stored as a boolean: a pick of 1 becomes true, any other value false.
            editor.putBoolean("widget_show_title", pick == 1);
            editor.commit();
        }

        activity.mWidgetStyle.showTitle = pick;
        activity.updateWidgetShowTitle(activity.mWidgetStyle.showTitle);

        dialog.dismiss();
    }
}
