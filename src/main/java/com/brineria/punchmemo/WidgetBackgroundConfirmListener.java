/*
 * On confirming, writes the activity's edited widget style to the widget when it differs from the
 * stored widget. It keeps the widget's memo id, or passes -1 when no memo is attached. It then
 * shows a toast and finishes the activity.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.widget.Toast;

final class WidgetBackgroundConfirmListener implements DialogInterface.OnClickListener {
    private MemoListActivity activity;

    WidgetBackgroundConfirmListener(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        WidgetItem info = activity.mApp.getDatabase().getWidget(activity.mWidgetId);
        // With no stored widget or no edited style, nothing is saved, but the toast still shows
        // and the activity still finishes.
        if (info != null) {
            if (activity.mWidgetStyle != null) {
                // isWidgetStyleChanged compares the edited style with the stored widget, so an
                // unchanged style skips the update entirely.
                if (MemoListActivity.isWidgetStyleChanged(activity.mWidgetStyle, info)) {
                    // -1L is passed as the memo id when the stored widget has no memo. Every style
                    // field is passed in either case.
                    if (info.memo == null) {
                        activity.updateWidget(activity.mWidgetId, -1L,
                                activity.mWidgetStyle.theme,
                                activity.mWidgetStyle.background,
                                activity.mWidgetStyle.textSize,
                                activity.mWidgetStyle.textColor,
                                activity.mWidgetStyle.textAlign,
                                activity.mWidgetStyle.showTitle);
                    }
                    else {
                        activity.updateWidget(activity.mWidgetId, info.memo.id,
                                activity.mWidgetStyle.theme,
                                activity.mWidgetStyle.background,
                                activity.mWidgetStyle.textSize,
                                activity.mWidgetStyle.textColor,
                                activity.mWidgetStyle.textAlign,
                                activity.mWidgetStyle.showTitle);
                    }
                }
            }
        }

        Toast.makeText(activity, activity.getResources().getString(R.string.postit_widget_background_updated), Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
