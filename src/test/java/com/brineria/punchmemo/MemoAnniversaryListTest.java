/*
 * Stores an anniversary ten days ahead and checks that the anniversary list row shows its name and
 * a D-10 count. It then sends a NOTI_ANNIVERSARY broadcast to MemoReceiver, takes the posted
 * notification's content intent, and opens MemoAnniversaryView from it, which shows the same name
 * and D-day.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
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
	public void listShowsTheAnniversaryWithItsDDayAndTheNoticeOpensIt() {
		// The date starts from MemoAnniversaryView.today(), the base the D-10 text is checked
		// against.
		Calendar inTenDays = MemoAnniversaryView.today();
		inTenDays.add(Calendar.DATE, 10);
		ContentValues row = new ContentValues();
		row.put("anniv_repeat", 3);
		row.put("anniv_lunar", 0);
		row.put("anniv_t", inTenDays.getTimeInMillis());
		row.put("name", "Wedding");
		// The row goes into anniversary_table directly; the returned row id is the anniv_id the
		// notice carries.
		long id = new MemoDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.insert("anniversary_table", null, row);

		MemoAnniversaryList list = Robolectric.buildActivity(MemoAnniversaryList.class).setup().get();
		View first = list.getListAdapter().getView(0, null, list.getListView());
		assertEquals("Wedding", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(true, ((TextView) first.findViewById(android.R.id.text2)).getText().toString().endsWith("D-10"));

		// the anniversary notice's notification opens the anniversary
		new MemoReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent("com.brineria.punchmemo.action.NOTI_ANNIVERSARY").putExtra("anniv_id", id));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification's content intent is the Intent saved in its PendingIntent, used
		// unchanged to build the view screen.
		Intent view = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		MemoAnniversaryView screen = Robolectric.buildActivity(MemoAnniversaryView.class, view).setup().get();
		assertEquals("Wedding", ((TextView) screen.findViewById(R.id.text_anniv_name)).getText().toString());
		assertEquals("D-10", ((TextView) screen.findViewById(R.id.text_anniv_dday)).getText().toString());
	}
}
