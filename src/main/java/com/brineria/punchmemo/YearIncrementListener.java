/*
 * Steps the widget month picker forward one year. When nextYear accepts the step, the activity
 * redraws the new year. When it refuses, a toast shows the invalid-year message. Nothing happens
 * while the adapter is null.
 */
package com.brineria.punchmemo;

import android.view.View;
import android.widget.Toast;

final class YearIncrementListener implements View.OnClickListener
{
    private WidgetMonthSelectActivity activity;
    
    YearIncrementListener(WidgetMonthSelectActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(View v)
    {
        if (this.activity.monthAdapter != null)
        {
            if (this.activity.monthAdapter.nextYear())
            {
                int year = this.activity.monthAdapter.getYear();
                this.activity.showYear(year);
            }
            else
            {
                String formatstr = this.activity.getResources().getString(R.string.calendar_msg_invalid_year);
                // The range shown to the user is the fixed pair 1900 and 2089, not a range read
                // from the adapter.
                String message = String.format(formatstr, Integer.valueOf(1900), Integer.valueOf(2089));
                Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
