package com.brineria.punchmemo;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Weekly calendar widget 4x1. WidgetCalendarUpdateService draws it, on the widget updates and on
 * CALENDARWIDGET_UPDATE (sent by the widget settings and the month picker).
 */
public class CalWeeklyWidget4x1 extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(new Intent(context, WidgetCalendarUpdateService.class));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		if ("com.brineria.punchmemo.action.CALENDARWIDGET_UPDATE".equals(intent.getAction())) {
			context.startService(new Intent(context, WidgetCalendarUpdateService.class));
		}
	}
}
