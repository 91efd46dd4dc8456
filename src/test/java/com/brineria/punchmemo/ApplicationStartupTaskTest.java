/*
 * Checks that one run of ApplicationStartupTask schedules memo reminders and anniversary notices
 * through AlarmManager. The test inserts three memos and one anniversary row, then runs the task
 * inline. It finds each alarm by the action and id extra on its saved PendingIntent, and compares
 * trigger times with values worked out from the inserted times.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start-up reminder pass MemoApplication.onCreate runs.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartupTaskTest {

	/**
	 * Scans every alarm the shadow AlarmManager holds and returns the first whose intent has this
	 * action and this long extra. A match must also target MemoReceiver. Returns null when nothing
	 * matches.
	 */
	private static ShadowAlarmManager.ScheduledAlarm alarm(Context context, String action, String extra, long id) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			// The -1 default keeps an intent lacking the extra from matching the ids these tests
			// insert.
			if (action.equals(intent.getAction()) && intent.getLongExtra(extra, -1L) == id) {
				assertEquals(MemoReceiver.class.getName(), intent.getComponent().getClassName());
				return alarm;
			}
		}
		return null;
	}

	private static long insertMemo(MemoDatabase database, int remindRepeat, long remindTime) {
		MemoItem memo = new MemoItem();
		memo.title = "dentist";
		memo.content = "bring the card";
		memo.lineChecked = "";
		memo.paintUri = "";
		memo.remindRepeat = remindRepeat;
		memo.remindTime = remindTime;
		return database.insertMemo(memo);
	}

	@Test
	public void startupPassSchedulesRemindersAndAnniversaryNotices() {
		MemoApplication app = (MemoApplication) RuntimeEnvironment.getApplication();
		MemoDatabase database = app.getDatabase();
		long now = System.currentTimeMillis();

		long oneTime = now + 3600000L;
		long oneTimeId = insertMemo(database, 2, oneTime);
		long overdueId = insertMemo(database, 2, now - 3600000L);
		// Repeat code 3 repeats daily. A first time 23h59m ago has its next occurrence one minute
		// from now, the value asserted below.
		long dailyId = insertMemo(database, 3, now - 24 * 3600000L + 60000L);

		// A yearly anniversary ten days ahead (first held 20 years ago), noticed 3 days before at 9:30.
		Calendar target = Calendar.getInstance();
		target.add(Calendar.DATE, 10);
		Calendar first = (Calendar) target.clone();
		first.add(Calendar.YEAR, -20);
		ContentValues row = new ContentValues();
		row.put("anniv_repeat", 1);
		row.put("anniv_lunar", 0);
		row.put("anniv_t", first.getTimeInMillis());
		row.put("noti_day", 3);
		row.put("noti_hour", 9);
		row.put("noti_minute", 30);
		row.put("dday_mode", 0);
		row.put("view_period", 0);
		row.put("widget_setted", 0);
		row.put("name", "wedding day");
		// The anniversary goes straight into anniversary_table through a fresh helper, with repeat
		// 1, notice 3 days ahead at 9:30, and a first date 20 years back.
		long annivId = new MemoDatabaseHelper(app).getWritableDatabase().insert("anniversary_table", null, row);

		// as MemoApplication.onCreate and MemoReceiver start it
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// With the executor overridden, the background part runs inside execute, and the idle
		// below delivers the result on the main looper.
		new ApplicationStartupTask().execute(app);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(oneTime, alarm(app, "com.brineria.punchmemo.action.RING_REMINDER", "memo_id", oneTimeId).triggerAtTime);
		// A one-time reminder already past gets no alarm.
		assertNull(alarm(app, "com.brineria.punchmemo.action.RING_REMINDER", "memo_id", overdueId));
		// Expected is the first time plus one day, that is now plus 60000 ms, with an hour's
		// slack.
		assertEquals(now - 24 * 3600000L + 60000L + 24 * 3600000L,
				alarm(app, "com.brineria.punchmemo.action.RING_REMINDER", "memo_id", dailyId).triggerAtTime, 3600000L);

		ShadowAlarmManager.ScheduledAlarm notice = alarm(app, "com.brineria.punchmemo.action.NOTI_ANNIVERSARY", "anniv_id", annivId);
		assertNotNull(notice);
		Calendar expected = (Calendar) target.clone();
		expected.add(Calendar.DATE, -3);
		expected.set(Calendar.HOUR_OF_DAY, 9);
		expected.set(Calendar.MINUTE, 30);
		expected.set(Calendar.SECOND, 0);
		expected.set(Calendar.MILLISECOND, 0);
		// Target in 10 days minus 3 days gives a notice 7 days from today at 9:30:00.000 local
		// time.
		assertEquals(expected.getTimeInMillis(), notice.triggerAtTime);
	}
}
