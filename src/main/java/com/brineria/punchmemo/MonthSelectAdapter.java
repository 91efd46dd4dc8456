/*
 * Supplies month labels to a grid for WidgetMonthSelectActivity and keeps the year being browsed.
 * Each cell is inflated from grid_item_month_select, or reused when the grid passes a view back,
 * and shows the item at its position as text. previousYear and nextYear step the year within 1900
 * to 2089 and report whether it changed.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class MonthSelectAdapter extends ArrayAdapter {
	private Context context;
	private int year;
	private ArrayList items;
	private WidgetMonthSelectActivity activity;
	
	public MonthSelectAdapter(WidgetMonthSelectActivity activity, Context context, int year, ArrayList items) {
		super(context, R.layout.grid_item_month_select, items);
		this.activity = activity;
		this.context = context;
		this.year = year;
		this.items = items;
	}

	public final int getYear() {
		return year;
	}

	/**
	 * At 1900 or below it returns false and leaves the year alone; for example, 1901 becomes 1900
	 * and returns true, and the next call returns false.
	 */
	public final boolean previousYear() {
		boolean isChanged = false;
		if (this.year <= 1900) {
			isChanged = false;
		} else {
			this.year--;
			isChanged = true;
		}
		
		return isChanged;
	}

	/**
	 * 2088 becomes 2089 and returns true, and the next call returns false. Neither method notifies
	 * the adapter, so the caller must redraw the grid.
	 */
	public final boolean nextYear() {
		boolean isChanged = false;
		if (this.year >= 2089) {
			isChanged = false;
		} else {
			this.year++;
			isChanged = true;
		}
		
		return isChanged;
	}
	
	@Override
	public final View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.grid_item_month_select, parent, false);
		}
		
		// Items are cast to String, so the list must hold only strings.
		String month = (String) items.get(position);
		TextView text = (TextView) view.findViewById(R.id.text_month);
		text.setText(month);

		return view;
	}
}
