/*
 * Each start draws both widget sizes and pushes each result to all instances of its provider, then
 * stops the service. getWeekStart finds the first day shown, and buildWeek loads the week's memos
 * once and sorts them into seven day cells. Each cell gets a date label colored for today, Sunday
 * or Saturday, its memo titles, and a tap target.
 */
package com.brineria.punchmemo;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Draws the weekly calendar widgets (CalWeeklyWidget4x1 and 4x2): seven days from the start that
 * "widget_calweekly_start" names ("today", or the week's "sunday" or "monday"), each day with the
 * titles of the memos created on it. A tap on a day lists that day's memos (LIST_WIDGET_DAY_MEMO,
 * data punchmemo://com.brineria/<day start in ms>).
 */
public class WidgetCalendarUpdateService extends Service
{
	/**
	 * Index i maps day i of the week to its tap cell, date label and memo text; all three arrays
	 * hold seven ids in the same order.
	 */
	private static final int[] dayIds = new int[] { R.id.calweekly_day_1, R.id.calweekly_day_2,
			R.id.calweekly_day_3, R.id.calweekly_day_4, R.id.calweekly_day_5, R.id.calweekly_day_6,
			R.id.calweekly_day_7 };
	private static final int[] dateIds = new int[] { R.id.calweekly_date_1, R.id.calweekly_date_2,
			R.id.calweekly_date_3, R.id.calweekly_date_4, R.id.calweekly_date_5, R.id.calweekly_date_6,
			R.id.calweekly_date_7 };
	private static final int[] memoIds = new int[] { R.id.calweekly_memos_1, R.id.calweekly_memos_2,
			R.id.calweekly_memos_3, R.id.calweekly_memos_4, R.id.calweekly_memos_5, R.id.calweekly_memos_6,
			R.id.calweekly_memos_7 };

	/**
	 * Started, not bound; returning null refuses binding.
	 */
	@Override
	public IBinder onBind(Intent intent){ return null; }

	@Override
	public void onStart(Intent intent, int startId)
	{
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(this, CalWeeklyWidget4x1.class)),
				buildWeek(R.layout.widget_calweekly_4x1));
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(this, CalWeeklyWidget4x2.class)),
				buildWeek(R.layout.widget_calweekly_4x2));
		// Each update is a fresh start that does one pass and stops.
		stopSelf();
	}

	/**
	 * The first day of the week shown, at midnight.
	 */
	static Calendar getWeekStart(String start, Calendar today)
	{
		// Works on a clone so the caller's today is left unchanged.
		Calendar day = (Calendar) today.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);

		// Any value other than "sunday" or "monday", "today" included, leaves the start at today's
		// midnight.
		int firstDay = -1;
		if ("sunday".equals(start))
		{
			firstDay = Calendar.SUNDAY;
		}
		else if ("monday".equals(start))
		{
			firstDay = Calendar.MONDAY;
		}

		if (firstDay != -1)
		{
			// Days to step back to the chosen first day: Wednesday (4) with Monday (2) gives 2,
			// Sunday (1) with Monday gives (1 - 2 + 7) % 7 = 6, the Monday before.
			int back = (day.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
			day.add(Calendar.DATE, -back);
		}
		return day;
	}

	private RemoteViews buildWeek(int layoutId)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Calendar today = Calendar.getInstance();
		Calendar weekStart = getWeekStart(prefs.getString("widget_calweekly_start", "today"), today);
		Calendar weekEnd = (Calendar) weekStart.clone();
		// The end is the last millisecond of the seventh day.
		weekEnd.add(Calendar.DATE, 7);
		weekEnd.add(Calendar.MILLISECOND, -1);

		// All memos created in the week, oldest first
		MemoDatabase db = ((MemoApplication) getApplication()).getDatabase();
		ArrayList<MemoItem> memos = new ArrayList<MemoItem>();
		db.loadMemoList(10, null, -1L, weekStart, weekEnd, null, memos);

		RemoteViews views = new RemoteViews(getPackageName(), layoutId);
		// Short weekday name and day of month in the default locale.
		SimpleDateFormat dayFormat = new SimpleDateFormat("E d");

		Calendar day = (Calendar) weekStart.clone();
		for (int i = 0; i < 7; i++)
		{
			long dayStart = day.getTimeInMillis();
			Calendar next = (Calendar) day.clone();
			next.add(Calendar.DATE, 1);
			// The next midnight comes from Calendar.add, not from adding 24 hours, so each day's
			// length follows the calendar.
			long dayEnd = next.getTimeInMillis();

			views.setTextViewText(dateIds[i], dayFormat.format(day.getTime()));
			boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
			// Today's color wins over the Sunday and Saturday colors; other days use black.
			int dateColor = getResources().getColor(R.color.color_black);
			if (isToday)
			{
				dateColor = getResources().getColor(R.color.color_calendar_today);
			}
			else if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
			{
				dateColor = getResources().getColor(R.color.color_calendar_sunday);
			}
			else if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
			{
				dateColor = getResources().getColor(R.color.color_calendar_saturday);
			}
			views.setTextColor(dateIds[i], dateColor);

			StringBuffer titles = new StringBuffer();
			for (MemoItem memo : memos)
			{
				// Half-open day range: a memo made exactly at the next midnight goes to the next
				// day.
				if (memo.createdTime >= dayStart && memo.createdTime < dayEnd)
				{
					String title = memo.title;
					// An empty title shows a placeholder; a locked title is masked.
					if (title == null || title.length() == 0)
					{
						title = getResources().getString(R.string.list_item_no_title);
					}
					else if (memo.isTitleLocked == 1)
					{
						title = FileNameUtil.maskString(title);
					}
					if (titles.length() > 0)
					{
						titles.append('\n');
					}
					titles.append(title);
				}
			}
			views.setTextViewText(memoIds[i], titles.toString());

			Intent dayIntent = new Intent(this, MemoListActivity.class);
			dayIntent.setAction("com.brineria.punchmemo.action.LIST_WIDGET_DAY_MEMO");
			dayIntent.setData(Uri.parse("punchmemo://com.brineria/" + dayStart));
			// The seven intents differ in their data, so each day keeps its own PendingIntent
			// although all use request code 0.
			views.setOnClickPendingIntent(dayIds[i], PendingIntent.getActivity(this, 0, dayIntent, 0));

			day = next;
		}

		return views;
	}
}
