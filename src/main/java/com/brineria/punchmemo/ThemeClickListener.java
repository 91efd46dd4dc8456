/*
 * On click, opens the background picker as type 0 (theme). It preselects the widget style's
 * current theme and passes WidgetThemeListener as the callback.
 */
package com.brineria.punchmemo;

import android.view.View;

final class ThemeClickListener implements View.OnClickListener {
    final MemoListActivity activity;

    ThemeClickListener(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BackgroundPickerDialog popupPicker = new BackgroundPickerDialog(activity, new WidgetThemeListener(this), activity.mWidgetStyle.theme,
                0);
        popupPicker.show();
    }
}
