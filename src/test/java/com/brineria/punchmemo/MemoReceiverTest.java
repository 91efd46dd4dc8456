/*
 * Drives MemoReceiver directly with broadcast intents against the application's own MemoDatabase,
 * then checks the effects through Robolectric shadows: posted notifications, stored reminder
 * fields, sent broadcasts and scheduled alarms. Each test inserts memos with insertMemo, calls
 * receive with an action and an optional memo id, and then inspects state. receive idles the main
 * looper, so work the receiver posts back to it is done before any assertion. setUp makes
 * AsyncTask bodies run inline so database writes started by the receiver or the popup have
 * finished when control returns, and tearDown undoes that override.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * What MemoReceiver does with the reminder broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoReceiverTest {

    private Context context;
    private MemoDatabase database;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // Runs every AsyncTask body synchronously on the calling thread; without this, background
        // writes could still be pending when the assertions read the database.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        // Taken from the application object, so the code under test and the assertions share one
        // store.
        database = ((MemoApplication) context).getDatabase();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        // Restores the default executor so the inline override does not carry over into later test
        // classes.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Stores a memo with fixed text and empty line-check and paint fields, and keeps the id the
     * database returns so intents and lookups can name it; only the three reminder fields vary
     * between tests.
     */
    private MemoItem insertMemo(int remindRepeat, int remindLunar, long remindTime) {
        MemoItem memo = new MemoItem();
        memo.title = "dentist";
        memo.content = "dentist at nine";
        memo.lineChecked = "";
        memo.paintUri = "";
        memo.remindRepeat = remindRepeat;
        memo.remindLunar = remindLunar;
        memo.remindTime = remindTime;
        memo.id = database.insertMemo(memo);
        return memo;
    }

    /**
     * A negative memoId sends no memo_id extra at all, which is how the refresh and old-reminder
     * actions are delivered here.
     */
    private void receive(String action, long memoId) {
        Intent intent = new Intent(context, MemoReceiver.class).setAction(action);
        if (memoId >= 0) {
            intent.putExtra("memo_id", memoId);
        }
        // Calls onReceive directly rather than broadcasting, so the handler runs at once on the
        // test thread.
        new MemoReceiver().onReceive(context, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the trigger time of the first scheduled RING_REMINDER alarm whose intent carries
     * this memo id, or -1 when none matches; alarms for other actions or other memos are skipped.
     */
    private long reminderTrigger(long memoId) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("com.brineria.punchmemo.action.RING_REMINDER".equals(intent.getAction())
                    && intent.getLongExtra("memo_id", -1L) == memoId) {
                return alarm.triggerAtTime;
            }
        }
        return -1L;
    }

    @Test
    public void ringingOneTimeReminderPostsTheNotificationAndClearsIt() {
        // Repeat kind 2 with a time one second ago stands for a one-time reminder that is already
        // due.
        MemoItem memo = insertMemo(2, 0, System.currentTimeMillis() - 1000L);

        receive("com.brineria.punchmemo.action.RING_REMINDER", memo.id);

        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification text is the memo's content, not its title.
        assertEquals("dentist at nine", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        MemoItem stored = database.getMemo(memo.id, null);
        // After ringing, a one-time reminder is cleared in storage: repeat kind 0 and time 0.
        assertEquals(0, stored.remindRepeat);
        assertEquals(0L, stored.remindTime);
        boolean ringed = false;
        // The flag turns true only if some REMINDER_RINGED broadcast names this memo, so other
        // broadcasts sent during the test do not matter.
        for (Intent sent : shadowOf((android.app.Application) context).getBroadcastIntents()) {
            ringed |= "com.brineria.punchmemo.action.REMINDER_RINGED".equals(sent.getAction())
                    && sent.getLongExtra("memo_id", -1L) == memo.id;
        }
        assertTrue(ringed);
    }

    @Test
    public void notificationFollowsTheVibrateAndLedPreferences() {
        android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Only the mute flag is set; vibrate and led_color stay unset so the first check sees
        // their defaults.
        prefs.edit().putBoolean("reminder_vibrate_mute", false).commit();
        receive("com.brineria.punchmemo.action.RING_REMINDER", insertMemo(2, 0, 1000L).id);
        Notification plain = shadowOf(notifications).getAllNotifications().get(0);
        // With vibrate unset no pattern is attached, and the LED color falls back to blue.
        assertNull(plain.vibrate);
        assertEquals(android.graphics.Color.BLUE, plain.ledARGB);

        // commit rather than apply, so the values are written before the next receive reads them.
        prefs.edit().putBoolean("vibrate", true).putString("led_color", "green").commit();
        // Clears the first notification so get(0) below returns the one from the second memo.
        notifications.cancelAll();
        receive("com.brineria.punchmemo.action.RING_REMINDER", insertMemo(2, 0, 1000L).id);
        Notification set = shadowOf(notifications).getAllNotifications().get(0);
        assertNotNull(set.vibrate);
        assertEquals(android.graphics.Color.GREEN, set.ledARGB);
    }

    @Test
    public void ringingRepeatingReminderKeepsIt() {
        MemoItem memo = insertMemo(3, 0, System.currentTimeMillis() - 1000L);

        receive("com.brineria.punchmemo.action.RING_REMINDER", memo.id);

        assertEquals(1, shadowOf(notifications).size());
        // Unlike the one-time case, repeat kind 3 survives the ringing.
        assertEquals(3, database.getMemo(memo.id, null).remindRepeat);
    }

    @Test
    public void dailyRefreshReschedulesDailyAndLunarYearlyReminders() {
        long now = System.currentTimeMillis();
        // The daily memo's time is 9:00:00.000 three days back, so the refresh must move it
        // forward.
        Calendar daily = Calendar.getInstance();
        daily.add(Calendar.DATE, -3);
        daily.set(Calendar.HOUR_OF_DAY, 9);
        daily.set(Calendar.MINUTE, 0);
        daily.set(Calendar.SECOND, 0);
        daily.set(Calendar.MILLISECOND, 0);
        MemoItem dailyMemo = insertMemo(3, 0, daily.getTimeInMillis());
        // lunar new year 2020 (solar 2020-01-25), yearly in the lunar calendar
        Calendar newYear = Calendar.getInstance();
        // clear zeroes every field, seconds and milliseconds included, so the set call yields an
        // exact minute.
        newYear.clear();
        newYear.set(2020, Calendar.JANUARY, 25, 10, 0);
        // Repeat kind 8 with remindLunar 1 marks the memo as yearly by the lunar calendar.
        MemoItem lunarMemo = insertMemo(8, 1, newYear.getTimeInMillis());

        // Sent without a memo id; both memos must be rescheduled by this one broadcast.
        receive("com.brineria.punchmemo.action.REFRESH_EVERYDAY", -1L);

        Calendar nextDaily = Calendar.getInstance();
        nextDaily.setTimeInMillis(now);
        nextDaily.set(Calendar.HOUR_OF_DAY, 9);
        nextDaily.set(Calendar.MINUTE, 0);
        nextDaily.set(Calendar.SECOND, 0);
        nextDaily.set(Calendar.MILLISECOND, 0);
        // The next trigger must lie strictly after now: at 08:30 it is today's 9:00, while at
        // 09:00 exactly the <= test pushes it to tomorrow's 9:00.
        if (nextDaily.getTimeInMillis() <= now) {
            nextDaily.add(Calendar.DATE, 1);
        }
        assertEquals(nextDaily.getTimeInMillis(), reminderTrigger(dailyMemo.id));

        // Korean new years: 2027-02-07, 2028-01-27, 2029-02-13, 2030-02-03
        int[][] newYears = { { 2027, 1, 7 }, { 2028, 0, 27 }, { 2029, 1, 13 }, { 2030, 1, 3 } };
        long expected = -1L;
        // Month values are zero-based Calendar months; the first listed date at 10:00, the memo's
        // time of day, that lies after now is the next yearly occurrence.
        for (int[] d : newYears) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(d[0], d[1], d[2], 10, 0);
            if (c.getTimeInMillis() > now) {
                expected = c.getTimeInMillis();
                break;
            }
        }
        assertEquals(expected, reminderTrigger(lunarMemo.id));
    }

    @Test
    public void oldReminderNoticeOpensThePopupThatClearsThem() {
        // A one-time reminder an hour overdue that was never rung, so it counts as missed.
        MemoItem missed = insertMemo(2, 0, System.currentTimeMillis() - 3600000L);

        receive("com.brineria.punchmemo.action.NOTIFY_OLD_REMINDER", -1L);

        // The notice is looked up by its fixed notification id.
        Notification notice = shadowOf(notifications).getNotification(5147217);
        assertNotNull(notice);
        // The tap intent is read back from the PendingIntent's shadow to check that it opens
        // OldReminderPopup.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(OldReminderPopup.class.getName(), open.getComponent().getClassName());

        // Launches the popup with that same intent, as a tap would, and setup takes it through
        // create, start and resume.
        ActivityController<OldReminderPopup> popup = Robolectric.buildActivity(OldReminderPopup.class, open).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog lists one entry: the single missed memo.
        assertEquals(1, shadowOf(dialog).getAdapter().getCount());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming clears the missed reminder, cancels the notice and finishes the popup.
        assertEquals(0, database.getMemo(missed.id, null).remindRepeat);
        assertNull(shadowOf(notifications).getNotification(5147217));
        assertTrue(popup.get().isFinishing());
    }
}
