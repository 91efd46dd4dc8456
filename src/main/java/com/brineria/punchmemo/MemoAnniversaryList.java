/*
 * Builds a two-line list of anniversaries from the database. Each one gets its next repeat date,
 * counted from the start_date extra or, when that is absent, from today at midnight. Each row
 * holds the name and the formatted date followed by its D-day text. The anniversaries list keeps
 * the same order as the adapter rows, so a tapped position selects the matching item, which opens
 * in MemoAnniversaryView through a punchmemo URI.
 */
package com.brineria.punchmemo;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the anniversaries with their next date and D-day count. With start_date and end_date
 * (the list screen's anniversary bar) only those that fall in that range are listed.
 */
public class MemoAnniversaryList extends ListActivity {

    /**
     * Holds only the anniversaries that passed the range filter, in row order; onListItemClick
     * indexes into it by list position.
     */
    ArrayList<Anniversary> anniversaries = new ArrayList<Anniversary>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is the only result this activity sets, so a caller waiting for a result always sees
        // a cancel.
        setResult(RESULT_CANCELED);

        Calendar start = (Calendar) getIntent().getSerializableExtra("start_date");
        Calendar end = (Calendar) getIntent().getSerializableExtra("end_date");
        Calendar from = start != null ? start : MemoAnniversaryView.today();

        ArrayList<Anniversary> loaded = new ArrayList<Anniversary>();
        ((MemoApplication) getApplication()).getDatabase().loadAnniversaries(loaded);
        ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Anniversary anniversary : loaded) {
            anniversary.nextDate = FileNameUtil.computeNextRepeat(anniversary, from);
            // Filtering happens only when both bounds are given; with one bound or none, every
            // loaded anniversary is listed.
            if (start != null && end != null && !inRange(anniversary, start, end)) {
                continue;
            }
            anniversaries.add(anniversary);
            Map<String, String> row = new HashMap<String, String>();
            row.put("name", anniversary.name);
            row.put("date", DateFormat.getMediumDateFormat(this).format(anniversary.nextDate.getTime())
                    + "  " + MemoAnniversaryView.dDayText(this, anniversary.nextDate));
            rows.add(row);
        }
        setListAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] { "name", "date" }, new int[] { android.R.id.text1, android.R.id.text2 }));
    }

    /** The same test as the list screen's anniversary bar. */
    private static boolean inRange(Anniversary anniversary, Calendar start, Calendar end) {
        // An anniversary matches when its start date lies in the range, when its end date lies in
        // the range, or when it starts before the range and ends after it. A missing end date
        // becomes -1, so only the first test applies. For example, with range 10..20, a start of 5
        // and no end is excluded, while a start of 5 and an end of 25 is included.
        long startDate = anniversary.startDate.getTimeInMillis();
        long endDate = anniversary.endDate == null ? -1 : anniversary.endDate.getTimeInMillis();
        return (start.getTimeInMillis() <= startDate && startDate <= end.getTimeInMillis())
                || (endDate >= 0 && start.getTimeInMillis() <= endDate && endDate <= end.getTimeInMillis())
                || (endDate >= 0 && startDate < start.getTimeInMillis() && endDate > end.getTimeInMillis());
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, MemoAnniversaryView.class);
        intent.setAction("com.brineria.punchmemo.action.VIEW_ALARM_DDAY");
        // The -1 fills the widget segment; MemoAnniversaryView reads the second path segment as
        // the anniversary id.
        intent.setData(Uri.parse("punchmemo://com.brineria/-1/" + anniversaries.get(position).id));
        startActivity(intent);
    }
}
