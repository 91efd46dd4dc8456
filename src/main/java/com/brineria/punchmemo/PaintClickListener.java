package com.brineria.punchmemo;

import android.view.View;

import com.brineria.punchmemo.fingerpaint.ColorPickerDialog;

/**
 * Opens the color picker for the widget's text, starting at its current text color.
 */
final class PaintClickListener implements View.OnClickListener {
    private MemoListActivity activity;

    PaintClickListener(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ColorPickerDialog colorDialog = new ColorPickerDialog(activity, activity, activity.mWidgetStyle.textColor);
        colorDialog.show();
    }
}
