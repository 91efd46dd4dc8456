/*
 * Opens MemoReminderList over memos in the application database and checks that it lists only
 * memos that have a reminder, ordered by reminder time, and that cancelling the checked rows
 * clears their reminder and alarm while other rows keep theirs. setUp runs AsyncTask bodies inline
 * so loads and writes finish before assertions, and tearDown restores the default executor.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MemoReminderListTest {

    private MemoDatabase database;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        database = ((MemoApplication) org.robolectric.RuntimeEnvironment.getApplication()).getDatabase();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Title doubles as content; remindLunar keeps its default.
     */
    private MemoItem insertMemo(String title, int remindRepeat, long remindTime) {
        MemoItem memo = new MemoItem();
        memo.title = title;
        memo.content = title;
        memo.lineChecked = "";
        memo.paintUri = "";
        memo.remindRepeat = remindRepeat;
        memo.remindTime = remindTime;
        memo.id = database.insertMemo(memo);
        return memo;
    }

    /**
     * Matches on memo_id alone, whatever the alarm's action, so an alarm of any kind left for the
     * memo counts.
     */
    private static boolean hasAlarm(Context context, long memoId) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getLongExtra("memo_id", -1L) == memoId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listsRemindersAndCancelsTheCheckedOnes() {
        long now = System.currentTimeMillis();
        // Daily kind with a time three days ago, and a one-time reminder one day ahead; the third
        // memo has no reminder.
        MemoItem daily = insertMemo("daily", 3, now - 3 * 86400000L);
        MemoItem once = insertMemo("once", 2, now + 86400000L);
        insertMemo("no reminder", 0, 0L);

        MemoReminderList list = Robolectric.buildActivity(MemoReminderList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Schedules the one-time memo's alarm directly so the cancel step has an alarm to remove.
        FileNameUtil.scheduleReminder(list, once.id, 2, 0, once.remindTime);

        ListView listView = list.getListView();
        // The memo with repeat kind 0 is left out, leaving two rows.
        assertEquals(2, listView.getAdapter().getCount());
        // ordered by reminder time: the daily one first
        assertEquals(daily.id, ((MemoItem) listView.getAdapter().getItem(0)).id);

        // Checks row 1, the one-time memo, since the daily one sorts first by its earlier time.
        shadowOf(listView).performItemClick(1);
        list.findViewById(R.id.button_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the cancel work posted by the confirm button finish before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, database.getMemo(once.id, null).remindRepeat);
        assertEquals(3, database.getMemo(daily.id, null).remindRepeat);
        // Only the checked memo loses its alarm, and the list reloads down to the daily row.
        assertTrue(!hasAlarm(list, once.id));
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals(daily.id, ((MemoItem) listView.getAdapter().getItem(0)).id);
    }
}
