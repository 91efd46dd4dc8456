/*
 * On a tap in the picker, marks that position as selected in the adapter, redraws it, reports the
 * entry's type to the picker's callback and dismisses the dialog.
 */
package com.brineria.punchmemo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

/* package */
final class ItemPickClickListener
    implements AdapterView.OnItemClickListener
{
    /* package */ ItemPickClickListener(BackgroundPickerDialog p, WidgetBackgroundAdapter a, AlertDialog d)
    {
        picker = p;
        adapter = a;
        dialog = d;
    }

    private final WidgetBackgroundAdapter adapter;
    private BackgroundPickerDialog picker;
    private final AlertDialog dialog;

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        WidgetBackground background = (WidgetBackground)adapter.getItem(position);
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
        // The type, not the position, is reported: with entries of type 3, 4 and 5, tapping
        // position 0 sends 3.
        picker.callback.onIndexChanged(background.type);
        dialog.dismiss();
    }
    
}
