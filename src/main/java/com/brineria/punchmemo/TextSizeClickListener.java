/*
 * Opens a cancelable single-choice text size dialog for the widget each time its view is clicked.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;

/**
 * Offers text sizes from 10 to 50 inclusive, which is 41 choices. The widget's current textSize is
 * preselected, and choosing a size is handled by TextSizePickListener.
 */
final class TextSizeClickListener implements View.OnClickListener {
    private MemoListActivity activity;

    TextSizeClickListener(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MemoListActivity tempActivity = activity;
        // The size is read on every click, so each dialog starts from the widget style's textSize
        // at that moment.
        int selectedSize = activity.mWidgetStyle.textSize;
        AlertDialog.Builder builder = new AlertDialog.Builder(tempActivity);
        builder.setIcon(R.drawable.ic_dialog_menu_generic);
        builder.setTitle(tempActivity.getResources().getString(R.string.widget_toolbar_title_textsize));

        ArrayList<Integer> values = new ArrayList<Integer>();
        // A row's position maps to the size by adding 10. For example, position 0 holds 10 and
        // position 40 holds 50.
        for (int i = 10; i <= 50; i++) {
            values.add(Integer.valueOf(i));
        }

        TextSizeAdapter ad = new TextSizeAdapter(tempActivity, tempActivity, values, selectedSize);
        TextSizePickListener listener = new TextSizePickListener(tempActivity, ad);
        // getSelectedPosition gives the row that setSingleChoiceItems checks initially.
        builder.setSingleChoiceItems(ad, ad.getSelectedPosition(), listener);
        builder.setCancelable(true);
        // The positive button is labelled Cancel and is handled by SortCancelListener.
        builder.setPositiveButton(tempActivity.getResources().getString(R.string.common_cancel), new SortCancelListener(tempActivity));
        builder.show();
    }
}
