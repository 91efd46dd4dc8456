/*
 * Supplies the rows of an import-type chooser for MemoListActivity. Each ImportType in the list
 * becomes a list_item_import_type row whose text is the string resource given by its labelRes.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

final class ImportTypeAdapter2 extends ArrayAdapter
{
	private MemoListActivity activity;
	private ArrayList types;

	public ImportTypeAdapter2(MemoListActivity parent, Context context, ArrayList types)
	{
		super(context, R.layout.list_item_import_type, types);
		this.activity = parent;
		this.types = types;
	}

	public final View getView(int position, View view, ViewGroup parent)
	{
		View convertView = view;
		// A row is inflated only when the ListView has no view to recycle; a reused row just has
		// its text replaced.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.list_item_import_type, parent, false);
		}
		ImportType info = (ImportType)types.get(position);
		TextView textView = (TextView)convertView.findViewById(R.id.importtype_text);
		textView.setText(activity.getResources().getString(info.labelRes));
		return convertView;
	}
}
