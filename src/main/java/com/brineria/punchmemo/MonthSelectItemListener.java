/*
 * Handles a tap in the widget month picker. The tapped position becomes the zero-based month of
 * the adapter's current year, and the first day of that month at midnight local time is saved as
 * calendarwidget_current_month. A calendar widget update broadcast is then sent. The activity
 * finishes whether or not an adapter exists.
 */
package com.brineria.punchmemo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

final class MonthSelectItemListener implements AdapterView.OnItemClickListener
{
    private WidgetMonthSelectActivity activity;
    
    MonthSelectItemListener(WidgetMonthSelectActivity activity)
    {
        this.activity = activity;
    }
    
    public void onItemClick(AdapterView l, View v, int position, long id)
    {
        String msg = "onListItemClick position = " + position;
        
        if (this.activity.monthAdapter != null)
        {
            int year = this.activity.monthAdapter.getYear();
            
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            // Calendar months are zero-based, so position 0 is January and position 2 is the third
            // month.
            cal.set(Calendar.MONTH, position);
            // The day is set to 1 and the time fields to zero so the stored millis mark the start
            // of the month rather than the current time of day.
            cal.set(Calendar.DATE, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
            SharedPreferences.Editor widgetEditor = prefs.edit();
            widgetEditor.putLong("calendarwidget_current_month", cal.getTimeInMillis());
            // commit writes synchronously before the broadcast, so anything that reads the
            // preference on update sees the new month.
            widgetEditor.commit();
            
            Intent intent = new Intent();
            intent.setAction("com.brineria.punchmemo.action.CALENDARWIDGET_UPDATE");
            this.activity.sendBroadcast(intent);
        }
        
        this.activity.finish();
    }
}
