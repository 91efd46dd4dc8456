/*
 * Spinner adapter for the reminder screen's repeat choices. Each row's label comes from
 * FileNameUtil.formatRepeatText, given the repeat type at that position, the current repeat mode,
 * the base calendar date and, in mode 1, the lunar form of that date. setBaseDate is the way to
 * change mode or date. The constructor starts in mode 0 with no lunar date.
 */
package com.brineria.punchmemo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brineria.punchmemo.calendar.LunarCalendar;
import com.brineria.punchmemo.calendar.LunarDate;

import java.util.ArrayList;
import java.util.Calendar;

final class RepeatSpinnerAdapter extends ArrayAdapter {
    private ArrayList items;
    private MemoReminder host;
    private Context context;

    /**
     * Lunar form of the base date; set only by setBaseDate in mode 1. It is not cleared when a
     * later call switches to another mode.
     */
    private LunarDate date;
    private int repeatMode;
    private Calendar baseDate;

    public RepeatSpinnerAdapter(MemoReminder activity, Context context, ArrayList items,
            Calendar baseDate) {
        super(context, R.layout.reminder_spinner_item, items);

        this.host = activity;
        this.context = context;
        this.items = items;
        this.repeatMode = 0;
        this.baseDate = baseDate;
    }

    public final void setBaseDate(int repeatMode, Calendar baseCalendar) {
        this.repeatMode = repeatMode;
        this.baseDate = baseCalendar;

        // In mode 1 the solar fields are filled from the calendar, whose zero-based month is
        // shifted by one (MONTH 2 becomes 3). The date is then passed to LunarCalendar.convert.
        if (repeatMode == 1) {
            this.date = new LunarDate();

            this.date.solarYear = (short) baseCalendar.get(Calendar.YEAR);
            this.date.solarMonth = (byte) (baseCalendar.get(Calendar.MONTH) + 1);
            this.date.solarDay = (byte) baseCalendar.get(Calendar.DAY_OF_MONTH);

            LunarCalendar.convert(this.date, true);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.SpinnerAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A row is inflated only when no recycled view is supplied; a reused row just gets its
        // text replaced.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            row = inflater.inflate(R.layout.reminder_spinner_item, parent, false);
        }

        RepeatType repeat = (RepeatType) items.get(position);
        TextView repeatName = (TextView) row.findViewById(R.id.text_repeat);

        repeatName.setText(FileNameUtil.formatRepeatText(context, repeat, this.repeatMode, baseDate, date));

        return row;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.SpinnerAdapter#getDropDownView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The dropdown uses its own row layout but builds the same label text as the closed
            // spinner.
            row = inflater.inflate(R.layout.reminder_spinner_dropdown_item, parent, false);
        }

        RepeatType repeatType = (RepeatType) items.get(position);

        TextView repeatName = (TextView) row.findViewById(R.id.text_repeat);

        repeatName.setText(FileNameUtil.formatRepeatText(context, repeatType, this.repeatMode, baseDate, date));

        return row;
    }
}
