/*
 * On confirmation, stores the picked time as the open memo's reminder with repeat value 2, then
 * redraws the reminder display and saves the reminder.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

import java.util.Calendar;

final class EditDateSetListener implements DialogInterface.OnClickListener {

    private final Calendar calendar;
    private MemoEditActivity activity;

    EditDateSetListener(MemoEditActivity a, final Calendar calendarHandle) {
        activity = a;
        calendar = calendarHandle;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The calendar is read at click time, not at construction, so later changes to the shared
        // calendar are what get saved.
        activity.memo.remindTime = calendar.getTimeInMillis();
        activity.memo.remindRepeat = 2;
        activity.updateReminderView();
        activity.saveReminder();
    }

}
