/*
 * Parses the intent's URI, expects exactly two path segments, and loads the anniversary whose id
 * is the second segment. It finishes at once when there is no URI, the segment count is wrong, or
 * no anniversary has that id. Otherwise it shows the name, the next repeat counted from today's
 * midnight, and the D-day text. The static helpers today and dDayText are also used by
 * MemoAnniversaryList.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

/**
 * Shows one anniversary (punchmemo://com.brineria/<widget>/<anniversary id>) with its next date
 * and D-day count.
 */
public class MemoAnniversaryView extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();
        List<String> segments = data == null ? null : data.getPathSegments();
        Anniversary anniversary = null;
        if (segments != null && segments.size() == 2) {
            anniversary = ((MemoApplication) getApplication()).getDatabase().getAnniversary(Long.parseLong(segments.get(1)));
        }
        if (anniversary == null) {
            finish();
            return;
        }

        setContentView(R.layout.anniversary_view);
        Calendar next = FileNameUtil.computeNextRepeat(anniversary, today());
        ((TextView) findViewById(R.id.text_anniv_name)).setText(anniversary.name);
        ((TextView) findViewById(R.id.text_anniv_date)).setText(DateFormat.getMediumDateFormat(this).format(next.getTime()));
        ((TextView) findViewById(R.id.text_anniv_dday)).setText(dDayText(this, next));
    }

    /** @return today at midnight */
    static Calendar today() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    /** @return "D-n" before the date, "D-Day" on it, "D+n" after it */
    static String dDayText(Context context, Calendar date) {
        // Works on a clone so that the caller's Calendar keeps its time of day.
        Calendar day = (Calendar) date.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Both values are at midnight, so the difference is a whole number of days except across a
        // daylight-saving change, where a day lasts 23 or 25 hours; rounding turns 2.96 back into
        // 3. A date three days ahead gives 3, which selects anniv_dday_before with the count 3. A
        // date two days past gives -2, shown through anniv_dday_after with 2.
        long days = Math.round((day.getTimeInMillis() - today().getTimeInMillis()) / 86400000.0);
        if (days == 0) {
            return context.getString(R.string.anniv_dday_today);
        }
        return context.getString(days > 0 ? R.string.anniv_dday_before : R.string.anniv_dday_after, Math.abs(days));
    }
}
