/*
 * Builds and shows a grid dialog for picking one style value: a widget theme, widget background
 * color, text alignment, or memo background color, chosen by pickerType 0 to 4. The constructor
 * only stores the context, callback, current value and type. show() then picks the title and
 * choice list, inflates the grid, and fills it through WidgetBackgroundAdapter with the current
 * value so that it can be marked. It also sizes the window and wires the grid's clicks to
 * ItemPickClickListener. callback is package-visible, so classes that are given this dialog can
 * reach it.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import java.util.ArrayList;

public final class BackgroundPickerDialog {
    private Context context;
    private int currentValue;
    private int pickerType;
    /**
     * Every choice list is built when the dialog object is created, and each list gets this
     * dialog, although show() uses only one of them.
     */
    private ArrayList themeChoices = new WidgetThemeItems(this);
    private ArrayList bgColorChoices = new WidgetColorBasicItems(this);
    private ArrayList alignChoices = new WidgetTextAlignAllItems(this);
    private ArrayList wideAlignChoices = new WidgetTextAlignEndItems(this);
    private ArrayList colorChoices = new WidgetColorAllItems(this);
    IndexListener callback;

    public BackgroundPickerDialog(Context context, IndexListener callback, int currentValue, int pickerType)
    {
        this.context = context;
        this.callback = callback;
        this.currentValue = currentValue;
        this.pickerType = pickerType;
    }

    public void show()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = factory.inflate(R.layout.widget_background_popup, null);
        builder.setView(layout);
        builder.setIcon(R.drawable.ic_dialog_menu_generic);

        // choices stays null for any pickerType other than 0 to 4. In that case the title is also
        // left unset.
        ArrayList choices = null;
        if (this.pickerType == 0) {
            builder.setTitle(context.getResources().getString(R.string.widget_toolbar_title_theme));
            choices = themeChoices;
        }
        else if (this.pickerType == 1) {
            builder.setTitle(context.getResources().getString(R.string.widget_toolbar_title_bgcolor));
            choices = bgColorChoices;
        }
        else if (this.pickerType == 2) {
            builder.setTitle(context.getResources().getString(R.string.widget_toolbar_title_textalign));
            choices = alignChoices;
        }
        else if (this.pickerType == 3) {
            // Types 2 and 3 share the text-align title and differ only in their choice list.
            builder.setTitle(context.getResources().getString(R.string.widget_toolbar_title_textalign));
            choices = wideAlignChoices;
        }
        else if (this.pickerType == 4) {
            builder.setTitle(context.getResources().getString(R.string.edit_title_memo_bgcolor));
            choices = colorChoices;
        }

        GridView gridView = (GridView) layout.findViewById(R.id.grid_widget_background);
        WidgetBackgroundAdapter ad = new WidgetBackgroundAdapter(this, context, choices, this.currentValue);
        gridView.setAdapter(ad);

        builder.setCancelable(true);
        builder.setPositiveButton(context.getResources().getString(android.R.string.cancel), new DialogCancelClickListener(this));
        // The window size is applied to the AlertDialog that show() returns, so these calls come
        // after the dialog is shown.
        AlertDialog dialog = builder.show();

        // The alignment pickers, types 2 and 3, use a 3-column grid in a 270dp window. Every other
        // type gets a 320dp window with the layout's own column count.
        if (this.pickerType == 2
                || this.pickerType == 3) {
            gridView.setNumColumns(3);
            gridView.setVerticalSpacing(FileNameUtil.dpToPixels(context, 1));
            dialog.getWindow().setLayout( FileNameUtil.dpToPixels(context, 270), WindowManager.LayoutParams.WRAP_CONTENT );
        }
        else {
            dialog.getWindow().setLayout( FileNameUtil.dpToPixels(context, 320), WindowManager.LayoutParams.WRAP_CONTENT );
        }

        // The click listener needs both the adapter and the shown dialog, so it can only be
        // attached after show() has returned.
        gridView.setOnItemClickListener(new ItemPickClickListener(this, ad, dialog));
    }
}
