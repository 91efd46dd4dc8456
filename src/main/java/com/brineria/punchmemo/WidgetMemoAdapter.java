/*
 * Adapter for a list of widget items that appends one extra row at the end for creating a new
 * widget. Each row reuses a recycled view or inflates the list_item_widget layout, then fills its
 * text view with either the new-widget prompt or the memo title and the widget's background color.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

final class WidgetMemoAdapter extends ArrayAdapter {

	private Context context;
	private ArrayList items;
	private MemoListActivity activity;
	
    public WidgetMemoAdapter(MemoListActivity activity, Context context, ArrayList items) {
        super(context, R.layout.list_item_widget, items);
        this.activity = activity;
        this.context = context;
        this.items = items;
    }
    
    @Override
    public final int getCount() {
    	// The extra count is the trailing new-widget row, which has no element in items.
    	return items.size() + 1;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	View view;
    	
    	if (convertView == null) {
    		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		view = inflater.inflate(R.layout.list_item_widget, parent, false);
    	} else {
    		view = convertView;
    	}
    	
    	// Handle last item as new widget entry
    	if (position == getCount()-1) {
    		TextView titleText;
    		titleText = (TextView)view.findViewById(R.id.widget_text);
    		titleText.setText(activity.getResources().getString(R.string.postit_new_widget_item));
    		// The transparent background is set because a recycled row may still carry a memo's
    		// color.
    		titleText.setBackgroundColor(Color.TRANSPARENT);
    	} else {
    		// Show memo information
        	WidgetItem widget = (WidgetItem)items.get(position);
        	
    		TextView titleText;
    		titleText = (TextView)view.findViewById(R.id.widget_text);
    		String txt = "";
    		// A widget with no memo, or whose memo id is -1, shows the no-memo text; a memo with
    		// isTitleLocked 1 has its title passed through FileNameUtil.maskString.
    		if (widget.memo != null && widget.memo.id != -1) {
    			if (widget.memo.isTitleLocked == 1)
    				txt = FileNameUtil.maskString(widget.memo.title);
    			else
    				txt = widget.memo.title;
    		} else {
    			txt = activity.getResources().getString(R.string.widget_no_memo);
    		}
    		titleText.setText(txt);
    		titleText.setBackgroundColor(FileNameUtil.getWidgetBackgroundColor(context, widget.background, widget.theme));
    	}
		return view;
    }
	
}
