/*
 * Item click handler for the month list. It returns the adapter's current year and the clicked
 * position to the caller as an OK result, then closes the picker.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class MonthSelectItemClickListener implements AdapterView.OnItemClickListener {
	private MonthSelectActivity activity;
	
	MonthSelectItemClickListener(MonthSelectActivity owner) {
	    this.activity = owner;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
	    String message = "onListItemClick position = " + position;
	
	    if (activity.monthAdapter != null) {
	        int year = activity.monthAdapter.getYear();
	        
	        Intent intent = new Intent();
	        intent.putExtra("year", year);
	        // The month extra is the list position as it stands, so the first row sends 0.
	        intent.putExtra("month", position);
	            
	        activity.setResult(Activity.RESULT_OK, intent);
	    }
	    
	    // finish runs even without an adapter, in which case no result is set here and the caller
	    // receives Activity's default cancelled result.
	    activity.finish();
	}
}
