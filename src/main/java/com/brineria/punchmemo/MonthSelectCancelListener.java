/*
 * Click handler that finishes the month picker without setting a result in this handler.
 */
package com.brineria.punchmemo;

import android.view.View;

final class MonthSelectCancelListener implements View.OnClickListener {
	private MonthSelectActivity activity;
	
	MonthSelectCancelListener(MonthSelectActivity owner) {
	    this.activity = owner;
	}
	
	@Override
	public final void onClick(View v) {
	    activity.finish();
	}
}
