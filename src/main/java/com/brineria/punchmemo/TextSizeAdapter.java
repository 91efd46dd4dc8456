/*
 * List adapter over Integer text sizes. Each value is drawn as a check row, and the row whose
 * value equals selectedValue is ticked. getSelectedPosition returns that row's index, or 0 when
 * the value is absent. setSelectedValue only changes the field, so the list must be refreshed
 * before the ticks move.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

final class TextSizeAdapter extends ArrayAdapter {
	private MemoListActivity activity;
    private ArrayList values;
    private int selectedValue;
	
    public TextSizeAdapter(MemoListActivity activity, Context context, 
    		ArrayList values, int selectedValue) {
		super(context, R.layout.list_item_textsize, values);
	
		this.activity = activity;
        this.values = values;
        this.selectedValue = selectedValue;
	}
	 
	public int getSelectedPosition() {
        for (int i = 0; i < this.values.size(); i++) {
            int value = (Integer) this.values.get(i);
        	
        	if (value == this.selectedValue) {
        		return i;
        	}
        }
		
		// Example: values [12, 14, 16] with 15 selected return 0, the same result as when 12 is
		// selected.
		return 0;
	}
	
	public void setSelectedValue(int newSize) {
		this.selectedValue = newSize;
	}
	 
	@Override
    public int getCount() {
		return this.values.size();
    }
    	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
	    
		// Recycled rows skip inflation. The check state is set in both branches below, so a reused
		// row never keeps a stale tick.
		if (itemView == null) {
		    LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(
		    		Context.LAYOUT_INFLATER_SERVICE);
	    		
       	    itemView = inflater.inflate(R.layout.list_item_textsize, parent, false);
		}
	    
	    // Entries must be Integer; a null entry would throw on unboxing.
	    int value = (Integer) this.values.get(position);
		MemoCheckedTextView itemText = (MemoCheckedTextView) 
				itemView.findViewById(R.id.text_textsize);
		
		itemText.setText(String.valueOf(value));
			    
		if (this.selectedValue == value) {
			itemText.setChecked(true);
		}
	    else {
	    	itemText.setChecked(false);
		}
		
	    return itemView;
	}
}
