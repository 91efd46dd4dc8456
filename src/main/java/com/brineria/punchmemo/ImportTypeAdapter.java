/*
 * Array adapter that shows import options in a list, one row per ImportType, with the row text
 * taken from each item's string resource.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

final class ImportTypeAdapter extends ArrayAdapter {
	private MemoSettingsActivity activity;
	private ArrayList items;
	
	public ImportTypeAdapter(MemoSettingsActivity activity, Context context, ArrayList items) {
        super(context, R.layout.list_item_import_type, items);
        this.activity = activity;
        this.items = items;
    }
	
	@Override
	public final View getView(int arg0, View arg1, ViewGroup arg2) {
		View view = arg1;
		// A recycled row is reused as is; only a null convertView is inflated, with attachToRoot
		// false so the list adds the row itself.
		if(view == null) {
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.list_item_import_type, arg2, false);
		}
		
		// The list must hold ImportType objects, or this cast throws ClassCastException.
		ImportType item = (ImportType)items.get(arg0);
		
		TextView text = (TextView)view.findViewById(R.id.importtype_text);
		text.setText(activity.getResources().getString(item.labelRes));
		
		return view;
	}
}
