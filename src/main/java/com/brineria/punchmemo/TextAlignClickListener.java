/*
 * On click, opens the background picker as type 2, the three-column text alignment grid. It
 * preselects the widget style's current textAlign and passes WidgetTextAlignListener as the
 * callback.
 */
package com.brineria.punchmemo;

import android.view.View;

final class TextAlignClickListener implements View.OnClickListener {
    final MemoListActivity activity;

    TextAlignClickListener(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        BackgroundPickerDialog popupPicker = new BackgroundPickerDialog(activity, new WidgetTextAlignListener(this), activity.mWidgetStyle.textAlign,
                2);
        popupPicker.show();
    }
}
