/*
 * On click, opens the background picker as type 1 (background color), preselects the widget
 * style's current background, and passes WidgetBgColorListener as the callback.
 */
package com.brineria.punchmemo;

import android.view.View;

final class BgColorClickListener implements View.OnClickListener {
    final MemoListActivity activity;

    BgColorClickListener(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BackgroundPickerDialog popupPicker = new BackgroundPickerDialog(activity, new WidgetBgColorListener(this), activity.mWidgetStyle.background,
                1);
        popupPicker.show();
    }
}
