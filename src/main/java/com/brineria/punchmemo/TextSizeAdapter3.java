/*
 * List adapter for picking a text size: each row shows a numeric size and is checked when it
 * equals the selected value. The selection is held as a size, not a position; findSelectedPosition
 * maps it back to an index. setSelected changes it without notifying the list, so rows show the
 * new check only when redrawn.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

final class TextSizeAdapter3 extends ArrayAdapter {
    private MemoSettingsEditorActivity activity;
    private ArrayList values;
    private int selected;

    public TextSizeAdapter3(
            MemoSettingsEditorActivity a,
            Context context, 
            ArrayList values, 
            int selected) {
        super(context, R.layout.list_item_textsize, values);
        activity = a;
        this.values = values;
        this.selected = selected;
    }

    public final int findSelectedPosition() {
        for (int i = 0; i < values.size(); i++) {
            if (((Integer)values.get(i)).intValue() == selected) {
                return i;
            }
        }
        // Falls back to the first row when no size matches; selected 15 in [12, 14, 16] returns 0.
        return 0;
    }
    
    public final void setSelected(int value) {
        selected = value;
    }
    
    public final int getCount() {
        return values.size();
    }
    
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        // Reuses a recycled row when one is given, otherwise inflates a new row.
        if (convertView == null) {
            LayoutInflater inflater = 
                (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_item_textsize, parent, false);
        } else {
            row = convertView;
        }
        
        int value = ((Integer)values.get(position)).intValue();
        MemoCheckedTextView checkedTextView = 
            (MemoCheckedTextView)row.findViewById(R.id.text_textsize);
        checkedTextView.setText(String.valueOf(value));
        
        // Set both ways because a recycled row keeps its previous check state.
        if (selected == value) {
            checkedTextView.setChecked(true);
        } else {
            checkedTextView.setChecked(false);
        }
        return row;
    }

}
