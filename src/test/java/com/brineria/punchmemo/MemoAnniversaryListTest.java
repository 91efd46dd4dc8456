package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoAnniversaryListTest {

	@Test
	public void listShowsTheAnniversaryWithItsDDayAndOpensIt() {
		Calendar inTenDays = MemoAnniversaryView.today();
		inTenDays.add(Calendar.DATE, 10);
		ContentValues row = new ContentValues();
		row.put("anniv_repeat", 3);
		row.put("anniv_lunar", 0);
		row.put("anniv_t", inTenDays.getTimeInMillis());
		row.put("name", "Wedding");
		new MemoDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.insert("anniversary_table", null, row);

		MemoAnniversaryList list = Robolectric.buildActivity(MemoAnniversaryList.class).setup().get();
		View first = list.getListAdapter().getView(0, null, list.getListView());
		assertEquals("Wedding", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(true, ((TextView) first.findViewById(android.R.id.text2)).getText().toString().endsWith("D-10"));

		list.getListView().performItemClick(null, 0, 0);
		Intent view = shadowOf(list).getNextStartedActivity();
		assertEquals("com.brineria.punchmemo.action.VIEW_ALARM_DDAY", view.getAction());
		MemoAnniversaryView screen = Robolectric.buildActivity(MemoAnniversaryView.class, view).setup().get();
		assertEquals("Wedding", ((TextView) screen.findViewById(R.id.text_anniv_name)).getText().toString());
		assertEquals("D-10", ((TextView) screen.findViewById(R.id.text_anniv_dday)).getText().toString());
	}
}
