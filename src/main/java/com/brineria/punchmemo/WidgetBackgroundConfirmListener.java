package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Saves the edited widget style only when it differs from the stored widget info. A widget with no
 * reminder is updated with -1 as its reminder id.
 */
final class WidgetBackgroundConfirmListener implements DialogInterface.OnClickListener {
    private MemoListActivity activity;

    WidgetBackgroundConfirmListener(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        WidgetInfo info = activity.app.getDatabase().getWidgetInfo(activity.widgetId);
        if (info != null) {
            if (activity.widgetStyle != null) {
                if (MemoListActivity.widgetStyleChanged(activity.widgetStyle, info)) {
                    if (info.reminder == null) {
                        activity.updateWidget(activity.widgetId, -1L,
                                activity.widgetStyle.theme,
                                activity.widgetStyle.bgColor,
                                activity.widgetStyle.fontSize,
                                activity.widgetStyle.paintColor,
                                activity.widgetStyle.textAlign,
                                activity.widgetStyle.showTitle);
                    }
                    else {
                        activity.updateWidget(activity.widgetId, info.reminder.id,
                                activity.widgetStyle.theme,
                                activity.widgetStyle.bgColor,
                                activity.widgetStyle.fontSize,
                                activity.widgetStyle.paintColor,
                                activity.widgetStyle.textAlign,
                                activity.widgetStyle.showTitle);
                    }
                }
            }
        }

        // The toast and finish happen in every case, even when nothing was saved.
        Toast.makeText(activity, activity.getResources().getString(R.string.postit_widget_background_updated), Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
