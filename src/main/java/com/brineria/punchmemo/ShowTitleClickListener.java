/*
 * On click, opens a cancelable single-choice dialog for whether the widget shows its title. The
 * choices are value 1 (show title) and value 0 (no title), and the widget style's current
 * showTitle is preselected.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.view.View;

import java.util.ArrayList;

final class ShowTitleClickListener implements View.OnClickListener {
    private MemoListActivity activity;

    ShowTitleClickListener(MemoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MemoListActivity tempActivity = activity;
        int selectedSize = activity.mWidgetStyle.showTitle;
        AlertDialog.Builder builder = new AlertDialog.Builder(tempActivity);
        builder.setIcon(R.drawable.ic_dialog_menu_generic);
        builder.setTitle(tempActivity.getResources().getString(R.string.widget_toolbar_title_showtitle));

        // values and names are built in the same order, so index 0 of each describes showing the
        // title and index 1 describes hiding it.
        ArrayList<Integer> values = new ArrayList<Integer>();
        values.add(Integer.valueOf(1));
        values.add(Integer.valueOf(0));

        ArrayList<String> names = new ArrayList<String>();
        names.add(tempActivity.getResources().getString(R.string.widget_toolbar_option_show_title));
        names.add(tempActivity.getResources().getString(R.string.widget_toolbar_option_no_title));

        // findSelectedPosition supplies the row that setSingleChoiceItems checks initially. That
        // row is derived from the showTitle value passed in here.
        TextSizeLabelAdapter ad = new TextSizeLabelAdapter(tempActivity, tempActivity, values, names, selectedSize);
        // SortChoiceListener is given the adapter along with the activity and handles the row the
        // user picks.
        SortChoiceListener listener = new SortChoiceListener(tempActivity, ad);
        builder.setSingleChoiceItems(ad, ad.findSelectedPosition(), listener);
        builder.setCancelable(true);
        // The positive button is labelled Cancel and is handled by ActivityCancelListener.
        // setCancelable(true) also lets the dialog be dismissed without a choice.
        builder.setPositiveButton(tempActivity.getResources().getString(R.string.common_cancel), new ActivityCancelListener(tempActivity));
        builder.show();
    }
}
