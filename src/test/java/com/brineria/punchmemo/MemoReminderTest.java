/*
 * Opens MemoReminder's options dialog on a bare Activity, picks entries by list position,
 * confirms, and checks the memo's stored reminder fields, the RING_REMINDER alarm aimed at
 * MemoReceiver and the per-memo notification. The custom entry opens a second dialog holding a
 * LunarDatePicker whose choice is kept in the static MemoReminder.selectedDate, which the
 * custom-date tests read and compare. Stored memos are always read back through the database
 * rather than from the passed object.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.brineria.punchmemo.calendar.LunarDatePicker;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Reminders set on a memo through MemoReminder's dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoReminderTest {

    private Activity activity;
    private MemoDatabase database;

    @Before
    public void setUp() {
        // A plain Activity is enough to host the dialogs; setup brings it to the resumed state.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        database = ((MemoApplication) activity.getApplication()).getDatabase();
    }

    private MemoItem insertMemo() {
        MemoItem memo = new MemoItem();
        memo.title = "call";
        memo.content = "call the bank";
        memo.lineChecked = "";
        memo.paintUri = "";
        memo.id = database.insertMemo(memo);
        return memo;
    }

    /** The RING_REMINDER alarms set for MemoReceiver. */
    private static ShadowAlarmManager.ScheduledAlarm reminderAlarm(Context context, long memoId) {
        List<ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("com.brineria.punchmemo.action.RING_REMINDER".equals(intent.getAction())
                    && intent.getLongExtra("memo_id", -1L) == memoId) {
                // Besides finding the alarm, asserts that its intent is addressed to MemoReceiver.
                assertEquals(MemoReceiver.class.getName(), intent.getComponent().getClassName());
                return alarm;
            }
        }
        return null;
    }

    private static void clickPositive(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the click handler has run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a new MemoReminder on each call, so one memo can be given several reminder kinds in
     * turn.
     */
    private void choose(MemoItem memo, int option) {
        new MemoReminder(activity, memo).showOptions();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(options).clickOnItem(option);
        clickPositive(options);
    }

    @Test
    public void oneTimeReminderFromTheOptionsSchedulesTheAlarm() {
        MemoItem memo = insertMemo();
        long before = System.currentTimeMillis();

        choose(memo, 0); // remind_5min

        MemoItem stored = database.getMemo(memo.id, null);
        assertEquals(2, stored.remindRepeat);
        // The stored time must equal the click time plus 300000 ms, five minutes, within the span
        // the test took to run.
        assertTrue(stored.remindTime >= before + 300000L && stored.remindTime <= System.currentTimeMillis() + 300000L);
        ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm(activity, memo.id);
        assertEquals(stored.remindTime, alarm.triggerAtTime);
    }

    @Test
    public void aNewKindOfReminderTakesAwayWhatTheOldOneSet() {
        MemoItem memo = insertMemo();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        choose(memo, 0); // remind_5min
        assertNotNull(reminderAlarm(activity, memo.id));

        // Option 5 stores kind 1, cancels the one-time alarm and posts a notification whose id is
        // a fixed base plus the memo id, one per memo.
        choose(memo, 5); // remind_always
        assertEquals(1, database.getMemo(memo.id, null).remindRepeat);
        assertNull(reminderAlarm(activity, memo.id));
        assertNotNull(shadowOf(notifications).getNotification(4030243 + (int) memo.id));

        // Going back to a one-time reminder removes that per-memo notification.
        choose(memo, 0);
        assertEquals(2, database.getMemo(memo.id, null).remindRepeat);
        assertNull(shadowOf(notifications).getNotification(4030243 + (int) memo.id));
    }

    @Test
    public void customDateTomorrowKeepsTheTimeOfDay() {
        MemoItem memo = insertMemo();
        new MemoReminder(activity, memo).showOptions();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6); // remind_custom
        AlertDialog dateDialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cloned so expected stays independent of later changes to the shared static Calendar;
        // adding a day rolls over month ends.
        Calendar expected = (Calendar) MemoReminder.selectedDate.clone();
        expected.add(Calendar.DATE, 1);

        dateDialog.findViewById(R.id.button_reminder_tomorrow).performClick();
        LunarDatePicker picker = (LunarDatePicker) dateDialog.findViewById(R.id.reminder_date);
        assertEquals(expected.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
        clickPositive(dateDialog);

        MemoItem stored = database.getMemo(memo.id, null);
        assertEquals(2, stored.remindRepeat);
        assertEquals(0, stored.remindLunar);
        // The whole instant moves by one day, so the hour and minute are kept.
        assertEquals(expected.getTimeInMillis(), stored.remindTime);
        assertEquals(stored.remindTime, reminderAlarm(activity, memo.id).triggerAtTime);
    }

    @Test
    public void aDayChangedInTheDatePickerReachesTheSelectedDate() {
        new MemoReminder(activity, insertMemo()).showOptions();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6); // remind_custom
        AlertDialog dateDialog = ShadowAlertDialog.getLatestAlertDialog();
        LunarDatePicker picker = (LunarDatePicker) dateDialog.findViewById(R.id.reminder_date);

        // Presses the day column's increment control; the picker's listener must copy the new day
        // into selectedDate.
        picker.findViewById(R.id.picker_day).findViewById(R.id.increment).performClick();
        assertEquals(picker.getDayOfMonth(), MemoReminder.selectedDate.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void lunarDateInTheKoreanDialogIsSavedAsItsSolarDate() {
        MemoItem memo = insertMemo();
        MemoReminder reminder = new MemoReminder(activity, memo);
        reminder.showOptions();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6); // remind_custom
        AlertDialog dateDialog = ShadowAlertDialog.getLatestAlertDialog();

        LunarDatePicker picker = (LunarDatePicker) dateDialog.findViewById(R.id.reminder_date);
        Spinner spinner = (Spinner) dateDialog.findViewById(R.id.spinner_reminder_repeat);
        // lunar 2028, leap 5th month, day 1 (solar 2028-06-23)
        picker.init(1, true, 2028, 4, 1,
                new CalendarDateSelectListener(reminder, (RepeatSpinnerAdapter) spinner.getAdapter()));

        // to solar and back with the mode button
        dateDialog.findViewById(R.id.button_calendar_mode).performClick();
        // In solar mode the picker shows the converted date, again with a zero-based month.
        assertEquals(0, picker.getLunarMode());
        assertEquals(2028, picker.getYear());
        assertEquals(5, picker.getMonth());
        assertEquals(23, picker.getDayOfMonth());
        dateDialog.findViewById(R.id.button_calendar_mode).performClick();
        assertEquals(1, picker.getLunarMode());
        assertEquals(4, picker.getMonth());
        assertEquals(1, picker.getDayOfMonth());
        // Switching back to lunar restores the leap flag as well as month and day.
        assertTrue(picker.getIsLeapMonth());

        clickPositive(dateDialog);

        MemoItem stored = database.getMemo(memo.id, null);
        assertEquals(2, stored.remindRepeat);
        // remindLunar 1 records that the date was chosen as lunar, while remindTime holds the
        // solar instant.
        assertEquals(1, stored.remindLunar);
        Calendar saved = Calendar.getInstance();
        saved.setTimeInMillis(stored.remindTime);
        assertEquals(2028, saved.get(Calendar.YEAR));
        assertEquals(Calendar.JUNE, saved.get(Calendar.MONTH));
        assertEquals(23, saved.get(Calendar.DAY_OF_MONTH));
        assertEquals(stored.remindTime, reminderAlarm(activity, memo.id).triggerAtTime);
    }
}
