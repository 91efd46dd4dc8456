/*
 * Shows month labels in a grid for MonthSelectActivity and keeps a year between 1900 and 2089.
 * decrementYear and incrementYear change only that year field and return false at a bound. The
 * labels come from the months list, which these methods leave unchanged. getView reuses recycled
 * cells.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class MonthGridAdapter extends ArrayAdapter<String> {
    private Context context;
    private int year;
	private ArrayList<String> months;
	private MonthSelectActivity activity;

    public MonthGridAdapter(MonthSelectActivity act, Context context, int year, ArrayList<String> strings) {
        super(context, R.layout.grid_item_month_select, strings);
        activity = act;
        this.context = context;
        this.year = year;
		this.months = strings;
    }

    public final int getYear() {
		return year;
	}
	
	public final boolean decrementYear() {
		// At the lower bound: 1901 steps to 1900 and returns true, and the next call returns false
		// with the year still 1900.
		if( year <= 1900 ) return false;
		year--;
		return true;
	}
	
	public final boolean incrementYear() {
		// At the upper bound: 2088 steps to 2089, and any further call returns false.
		if( year >= 2089 ) return false;
		year++;
		return true;
	}

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	View view;
        // A recycled cell is reused, and only its text is reset.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.grid_item_month_select, parent, false);
        } else {
        	 view = convertView;
        }
        
        String s = months.get(position);
        TextView t = (TextView)view.findViewById(R.id.text_month);
        t.setText(s);
        
        return view;
    }
}
