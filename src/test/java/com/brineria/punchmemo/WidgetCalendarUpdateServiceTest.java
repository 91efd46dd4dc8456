/*
 * Robolectric tests for the weekly calendar widgets. getWeekStart gives the first day of the week
 * from the "widget_calweekly_start" setting and a reference time. The service draws seven days,
 * and each day shows the titles of the memos created on it, one per line. A tap on a day opens
 * LIST_WIDGET_DAY_MEMO with that day's midnight in milliseconds as its data.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The weekly calendar widgets: the week from "widget_calweekly_start", each day with the titles
 * of its memos, and a day's tap listing that day (LIST_WIDGET_DAY_MEMO).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetCalendarUpdateServiceTest {

	@Test
	public void weekStartsTodayOrOnTheChosenWeekday() {
		Calendar wednesday = Calendar.getInstance();
		wednesday.set(2026, Calendar.DECEMBER, 16, 15, 30, 0); // a Wednesday
		// "today" keeps the reference day and clears the time to midnight.
		Calendar start = WidgetCalendarUpdateService.getWeekStart("today", wednesday);
		assertEquals(16, start.get(Calendar.DATE));
		assertEquals(0, start.get(Calendar.HOUR_OF_DAY));
		// From a Wednesday, "sunday" goes back three days and "monday" two.
		assertEquals(13, WidgetCalendarUpdateService.getWeekStart("sunday", wednesday).get(Calendar.DATE));
		assertEquals(14, WidgetCalendarUpdateService.getWeekStart("monday", wednesday).get(Calendar.DATE));

		Calendar sunday = (Calendar) wednesday.clone();
		sunday.set(Calendar.DATE, 13);
		// From a Sunday, "monday" goes back six days to the previous Monday, while "sunday" keeps
		// the day itself.
		assertEquals(7, WidgetCalendarUpdateService.getWeekStart("monday", sunday).get(Calendar.DATE));
		assertEquals(13, WidgetCalendarUpdateService.getWeekStart("sunday", sunday).get(Calendar.DATE));
	}

	@Test
	public void weeklyWidgetShowsTheDaysMemosAndListsADay() {
		Application app = RuntimeEnvironment.getApplication();
		MemoDatabase db = ((MemoApplication) app).getDatabase();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("widget_calweekly_start", "today").commit();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int widgetId = widgets.createWidget(CalWeeklyWidget4x2.class, R.layout.widget_calweekly_4x2);

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 10);
		addMemo(db, "dentist", tomorrow.getTimeInMillis());
		addMemo(db, "call mum", tomorrow.getTimeInMillis() + 60000);
		Calendar nextWeek = (Calendar) tomorrow.clone();
		nextWeek.add(Calendar.DATE, 7);
		// Tomorrow plus seven days is the eighth day from today, outside the seven days shown, so
		// "too late" must appear nowhere.
		addMemo(db, "too late", nextWeek.getTimeInMillis());

		// The settings' CALENDARWIDGET_UPDATE starts the service
		app.sendBroadcast(new Intent("com.brineria.punchmemo.action.CALENDARWIDGET_UPDATE"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = null;
		Intent next;
		// The broadcast may start more than one service; only the last start is run.
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			started = next;
		}
		Robolectric.buildService(WidgetCalendarUpdateService.class, started).create().startCommand(0, 1);

		View view = widgets.getViewFor(widgetId);
		assertEquals("", text(view, R.id.calweekly_memos_1));
		// Day 1 is today and has no memos. Day 2 lists tomorrow's titles in creation order, joined
		// by a newline.
		assertEquals("dentist\ncall mum", text(view, R.id.calweekly_memos_2));
		assertEquals("", text(view, R.id.calweekly_memos_7));

		view.findViewById(R.id.calweekly_day_2).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("com.brineria.punchmemo.action.LIST_WIDGET_DAY_MEMO", opened.getAction());
		Calendar dayStart = (Calendar) tomorrow.clone();
		dayStart.set(Calendar.HOUR_OF_DAY, 0);
		dayStart.set(Calendar.MINUTE, 0);
		dayStart.set(Calendar.SECOND, 0);
		dayStart.set(Calendar.MILLISECOND, 0);
		// The data holds tomorrow's start of day in milliseconds, with all time fields set to
		// zero.
		assertEquals(Uri.parse("punchmemo://com.brineria/" + dayStart.getTimeInMillis()), opened.getData());
	}

	private static void addMemo(MemoDatabase db, String title, long created) {
		MemoItem memo = new MemoItem();
		memo.folderId = 0;
		// The created time places the memo on its calendar day.
		memo.createdTime = memo.modifiedTime = created;
		memo.title = title;
		memo.content = "";
		db.insertMemo(memo);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
