/*
 * Click handler that moves the month picker forward one year through its adapter and redisplays
 * that year. If incrementYear returns false, a toast shows the allowed range.
 */
package com.brineria.punchmemo;

import android.view.View;
import android.widget.Toast;

final class MonthSelectAltConfirmListener implements View.OnClickListener {
	private MonthSelectActivity activity;

	MonthSelectAltConfirmListener(MonthSelectActivity owner) {
		activity = owner;
	}
	
	@Override
	public final void onClick(View v) {
	    // With no adapter, the tap is ignored.
	    if (activity.monthAdapter != null) {
            if (activity.monthAdapter.incrementYear() == true) {
                activity.showYear(activity.monthAdapter.getYear());
            }
            else {
                // The range 1900 to 2089 fills the message's two format placeholders. These
                // numbers are fixed here and are not read from the adapter.
                String msgText = String.format(activity.getResources().getString(R.string.calendar_msg_invalid_year),
                        1900, 2089);
                Toast.makeText(activity, msgText, Toast.LENGTH_SHORT).show();
            }
        }
	}
}
