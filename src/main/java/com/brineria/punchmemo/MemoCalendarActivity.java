/*
 * The month on screen is kept in month, which always sits on day 1 at midnight. showMonth rebuilds
 * everything from it: the title, the markedDays flags from memo creation times, and a grid adapter
 * whose cells are seven Sunday-first weekday names, then blanks up to the first weekday, then the
 * day numbers. leadingCells links grid positions to day numbers, so getView and onItemClick use
 * the same formula. The previous and next buttons change month and call showMonth again; the
 * picker returns a year and month through onActivityResult.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Month calendar. Days that have memos (by creation time) are marked; a tap on a day opens that
 * day's list, the list button opens the month's list, and the title opens the month picker.
 */
public class MemoCalendarActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code for MonthSelectActivity, checked in onActivityResult.
     */
    private static final int REQUEST_MONTH = 1;

    /** First day of the month shown, at midnight. */
    Calendar month;
    /** Grid cells before day 1: the seven weekday names, then the blank days. */
    int leadingCells;
    /**
     * Indexed by day of month, 1 to 31; index 0 is unused.
     */
    boolean[] markedDays;

    private TextView titleText;
    private GridView dayGrid;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.calendar_month);

        month = Calendar.getInstance();
        // An optional start_date extra picks the month to open; without it the current month is
        // shown.
        Calendar start = (Calendar) getIntent().getSerializableExtra("start_date");
        if (start != null) {
            month.setTimeInMillis(start.getTimeInMillis());
        }
        // Day 1 is set before any month arithmetic, so later month.add calls never clamp to a
        // shorter month's last day and the grid always starts at the month's first day.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);

        titleText = (TextView) findViewById(R.id.text_month_title);
        titleText.setOnClickListener(this);
        findViewById(R.id.button_prev_month).setOnClickListener(this);
        findViewById(R.id.button_next_month).setOnClickListener(this);
        findViewById(R.id.button_month_list).setOnClickListener(this);
        dayGrid = (GridView) findViewById(R.id.grid_calendar);
        dayGrid.setOnItemClickListener(this);
        showMonth();
    }

    /** Loads the month's memos and fills the grid. */
    final void showMonth() {
        titleText.setText(DateFormat.format("MMMM yyyy", month));

        // Memos are queried from the month's first moment to its last millisecond; each one flags
        // the day of the month its creation time falls on.
        ArrayList<MemoItem> memos = new ArrayList<MemoItem>();
        ((MemoApplication) getApplication()).getDatabase().loadMemoList(-1, null, -1, month, lastMoment(month, Calendar.MONTH), null, memos);
        markedDays = new boolean[32];
        Calendar created = Calendar.getInstance();
        for (MemoItem memo : memos) {
            created.setTimeInMillis(memo.createdTime);
            markedDays[created.get(Calendar.DAY_OF_MONTH)] = true;
        }

        ArrayList<String> cells = new ArrayList<String>();
        // getShortWeekdays is indexed by the Calendar constants SUNDAY (1) to SATURDAY (7), with
        // an unused element 0, so the loop yields seven names in Sunday-first order.
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
            cells.add(weekdays[day]);
        }
        // One blank is added per weekday before day 1. A month starting on a Wednesday
        // (DAY_OF_WEEK 4) gets three blanks, so leadingCells is 10 and day 1 sits at position 10.
        for (int blank = Calendar.SUNDAY; blank < month.get(Calendar.DAY_OF_WEEK); blank++) {
            cells.add("");
        }
        leadingCells = cells.size();
        for (int day = 1; day <= month.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            cells.add(Integer.toString(day));
        }
        dayGrid.setAdapter(new ArrayAdapter<String>(this, R.layout.grid_item_calendar_day, R.id.text_day, cells) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Header and blank cells give a day of 0 or less and are never highlighted. The
                // background is set on every call, including to transparent, because a recycled
                // view can still carry the colour from another position.
                int day = position - leadingCells + 1;
                view.setBackgroundColor(day > 0 && markedDays[day] ? Color.rgb(255, 236, 160) : Color.TRANSPARENT);
                return view;
            }
        });
    }

    /** @return the last millisecond of the day or month that starts at from */
    private static Calendar lastMoment(Calendar from, int field) {
        // For a Calendar on day 1 at midnight, adding one month reaches day 1 of the next month,
        // and taking away one millisecond gives 23:59:59.999 on the month's last day, whatever its
        // length. With Calendar.DATE it gives the end of that one day.
        Calendar last = (Calendar) from.clone();
        last.add(field, 1);
        last.add(Calendar.MILLISECOND, -1);
        return last;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_prev_month || id == R.id.button_next_month) {
            // month stays on day 1, so adding or subtracting a month never skips one.
            month.add(Calendar.MONTH, id == R.id.button_prev_month ? -1 : 1);
            showMonth();
        } else if (id == R.id.text_month_title) {
            Intent intent = new Intent(this, MonthSelectActivity.class);
            intent.putExtra("year", month.get(Calendar.YEAR));
            // Only the year is passed; the chosen month comes back through onActivityResult.
            startActivityForResult(intent, REQUEST_MONTH);
        } else if (id == R.id.button_month_list) {
            Intent intent = new Intent(this, MemoListActivity.class);
            intent.setAction("com.brineria.punchmemo.action.LIST_CALENDAR_MEMO");
            intent.putExtra("target_date", month);
            intent.putExtra("start_date", month);
            intent.putExtra("end_date", lastMoment(month, Calendar.MONTH));
            startActivity(intent);
            // The calendar closes after opening the month's list, unlike a day tap, which leaves
            // it open below the list.
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Same position-to-day formula as getView; taps on weekday names or blanks give a day
        // below 1 and are ignored.
        int day = position - leadingCells + 1;
        if (day < 1) {
            return;
        }
        Calendar date = (Calendar) month.clone();
        // Working on a clone leaves month unchanged; the range sent runs from this day's midnight
        // to its last millisecond.
        date.set(Calendar.DAY_OF_MONTH, day);
        Intent intent = new Intent(this, MemoListActivity.class);
        intent.setAction("com.brineria.punchmemo.action.LIST_DAY_MEMO");
        intent.putExtra("target_date", date);
        intent.putExtra("start_date", date);
        intent.putExtra("end_date", lastMoment(date, Calendar.DATE));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MONTH && resultCode == RESULT_OK) {
            // Missing extras fall back to the current year and month. Because month is on day 1,
            // setting a shorter month cannot roll over into the next one.
            month.set(Calendar.YEAR, data.getIntExtra("year", month.get(Calendar.YEAR)));
            month.set(Calendar.MONTH, data.getIntExtra("month", month.get(Calendar.MONTH)));
            showMonth();
        }
    }
}
