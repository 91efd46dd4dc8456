/*
 * List adapter for picking a text size by label: each row shows a label string, while the check
 * compares the numeric value at the same index with the selected value. Row count comes from
 * values, which the base adapter holds, so labels needs at least as many entries. setSelected does
 * not notify the list; rows show the change when redrawn.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

final class TextSizeLabelAdapter extends ArrayAdapter {
    private MemoListActivity activity;
    private ArrayList values;
    private int selected;
    private ArrayList labels;
    
    public TextSizeLabelAdapter(MemoListActivity a, Context context, ArrayList values, ArrayList labels, int selected) {
        super(context, R.layout.list_item_textsize, values);
        activity = a;
        this.values = values;
        this.labels = labels;
        this.selected = selected;
    }
    
    public final int findSelectedPosition() {
        for (int i = 0; i < values.size(); i++) {
            if (((Integer)values.get(i)).intValue() == selected) {
                return i;
            }
        }
        // Returns 0 when no value matches, so the first row is used.
        return 0;
    }
    
    public final void setSelected(int value) {
        selected = value;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        if (convertView == null) {
            LayoutInflater inflater = 
                (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_item_textsize, parent, false);
        } else {
            row = convertView;
        }
        int value = ((Integer)values.get(position)).intValue();
        String label = (String)labels.get(position);
        
        MemoCheckedTextView checkedTextView = (MemoCheckedTextView)row.findViewById(R.id.text_textsize);
        checkedTextView.setText(label);
        
        // With values [10, 20], labels [Small, Large] and selected 20, only the Large row is
        // checked.
        if (selected == value) {
            checkedTextView.setChecked(true);
        } else {
            checkedTextView.setChecked(false);
        }
        return row;
    }

}
