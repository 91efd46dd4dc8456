/*
 * When a time is set, writes the hour and minute into the shared static MemoReminder.selectedDate,
 * refreshes the owner's time button from it, and clears the owner's picker reference. The date
 * part of selectedDate stays as it was.
 */
package com.brineria.punchmemo;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

final class ReminderTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    private final View view;
    private TimePickClickListener presenter;

    ReminderTimeSetListener(TimePickClickListener presenter, View view) {
        super();
        this.presenter = presenter;
        this.view = view;
    }

    public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        MemoReminder.selectedDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
        MemoReminder.selectedDate.set(Calendar.MINUTE, minute);
        this.presenter.owner.updateTimeButton(this.view, MemoReminder.selectedDate);
        this.presenter.owner.timePickerDialog = null;
    }
}
