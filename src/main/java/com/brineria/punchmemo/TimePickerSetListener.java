/*
 * Writes the picked hour and minute into the shared static selected date, leaving its other fields
 * as they were, then has the owner's owner redraw the time button given at construction.
 */
package com.brineria.punchmemo;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Time picker listener
 */
final class TimePickerSetListener implements TimePickerDialog.OnTimeSetListener {

    private final View view;
    private ShowTimePickerClickListener owner;

    TimePickerSetListener(ShowTimePickerClickListener o, final View theDate) {
        owner = o;
        view = theDate;
    }

    public final void onTimeSet(TimePicker view2, int hour, int minute) {
        MemoReminder.selectedDate.set(Calendar.HOUR_OF_DAY, hour);
        MemoReminder.selectedDate.set(Calendar.MINUTE, minute);
        owner.owner.updateTimeButton(view, MemoReminder.selectedDate);
    }
}
