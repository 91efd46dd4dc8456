/*
 * Click handler that opens MemoAnniversaryList for the day held in the activity's mCalendarDay,
 * passing start and end Calendar extras.
 */
package com.brineria.punchmemo;

import android.content.Intent;
import android.view.View;

import java.util.Calendar;

final class AnniversaryListClickListener implements View.OnClickListener {
    private MemoListRefreshHandler owner;
    
    AnniversaryListClickListener(MemoListRefreshHandler handler) {
        owner = handler;
    }

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(owner.activity, MemoAnniversaryList.class);
		
		// Both bounds are clones, so setting the end time leaves the activity's calendar
		// unchanged; start keeps the day's existing time fields while end moves to 23:59:59.999.
		Calendar startDate = (Calendar)owner.activity.mCalendarDay.clone();
		intent.putExtra("start_date", startDate);
		
		Calendar endDate = (Calendar)owner.activity.mCalendarDay.clone();
		endDate.set(Calendar.HOUR_OF_DAY, 23);
		endDate.set(Calendar.MINUTE, 59);
		endDate.set(Calendar.SECOND, 59);
		endDate.set(Calendar.MILLISECOND, 999);
		intent.putExtra("end_date", endDate);
		
		owner.activity.startActivity(intent);
	}
}
