/*
 * Drives the list widget's update service under Robolectric, with one 4x3 list widget placed in
 * setUp. Each test stores memos or a locked folder in the application's database and runs
 * WidgetListUpdateService by hand through a service controller. It then reads the views the shadow
 * widget manager holds for that widget id. Clicks on those views are judged by the activity or
 * service intent they start. The page shown is judged by its label and by the
 * listwidget_current_page preference.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The list widget: the folder's memos a page at a time, the page buttons, a row's tap and the
 * add button (through the password screen for a locked folder).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetListUpdateServiceTest {
	private Application app;
	private MemoDatabase db;
	private ShadowAppWidgetManager widgets;
	private int widgetId;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = ((MemoApplication) app).getDatabase();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// getViewFor later reads back, under this id, whatever the service last drew for the
		// widget.
		widgetId = widgets.createWidget(ListWidget4x3.class, R.layout.widget_list_4x3);
		// Empties the queue of started services, so that each later getNextStartedService call
		// returns only the start that the test itself triggers.
		while (shadowOf(app).getNextStartedService() != null) {
		}
	}

	@Test
	public void showsTheMemosAPageAtATimeAndOpensThem() {
		// Set to the id of memo 8, the newest, which the widget lists first.
		long firstId = -1;
		for (int i = 1; i <= 8; i++) {
			MemoItem memo = new MemoItem();
			memo.folderId = 0;
			// Times 1000 ms apart make memo 8 the newest and memo 1 the oldest, which fixes the
			// order of the rows.
			memo.createdTime = memo.modifiedTime = 1000L * i;
			memo.title = "memo " + i;
			memo.content = "";
			long id = db.insertMemo(memo);
			if (i == 8) {
				firstId = id;
			}
		}

		// LISTWIDGET_UPDATE starts the service while a list widget is placed
		app.sendBroadcast(new Intent("com.brineria.punchmemo.action.LISTWIDGET_UPDATE"));
		// Lets the broadcast receiver run on the main looper, so its service start is queued
		// before the next line reads it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(WidgetListUpdateService.class, started).create().startCommand(0, 1);

		View view = widgets.getViewFor(widgetId);
		// Eight memos at six rows a page give two pages: page one holds memo 8 down to memo 3, and
		// page two holds memo 2 and memo 1 with row 3 blank.
		assertEquals("1/2", text(view, R.id.list_widget_page));
		assertEquals("memo 8", text(view, R.id.list_widget_item_1)); // newest first
		assertEquals("memo 3", text(view, R.id.list_widget_item_6));

		view.findViewById(R.id.list_widget_item_1).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("com.brineria.punchmemo.action.VIEW_MEMO", opened.getAction());
		// The memo id is the path of the VIEW_MEMO data URI.
		assertEquals(Uri.parse("punchmemo://com.brineria/" + firstId), opened.getData());

		// The next-page button starts the service with page 1
		view.findViewById(R.id.list_widget_next).performClick();
		// The button's click only queues the start, so the test runs the service itself to draw
		// page two.
		Intent next = shadowOf(app).getNextStartedService();
		Robolectric.buildService(WidgetListUpdateService.class, next).create().startCommand(0, 1);
		view = widgets.getViewFor(widgetId);
		assertEquals("2/2", text(view, R.id.list_widget_page));
		assertEquals("memo 2", text(view, R.id.list_widget_item_1));
		assertEquals("", text(view, R.id.list_widget_item_3));
		// The stored page is counted from zero, so 1 is the second page.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("listwidget_current_page", -1));
	}

	@Test
	public void emptyLockedFolderSaysSoAndAddsThroughThePassword() {
		ReminderData folder = new ReminderData();
		folder.name = "Private";
		folder.googleAccount = -1;
		folder.isLockedFolder = 1;
		long folderId = db.insertFolder(folder);
		// Page 5 is stored for a folder with no memos, yet the widget shows 1/1, so a stored page
		// past the end is not drawn as is.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("listwidget_folder", folderId)
				.putInt("listwidget_current_page", 5).commit();

		// A bare intent with no action or page, so the service draws from the stored preferences.
		Robolectric.buildService(WidgetListUpdateService.class, new Intent(app, WidgetListUpdateService.class)).create().startCommand(0, 1);
		View view = widgets.getViewFor(widgetId);
		assertEquals("Private", text(view, R.id.list_widget_folder));
		assertEquals("1/1", text(view, R.id.list_widget_page));
		assertEquals(app.getString(R.string.widgets_list_empty), text(view, R.id.list_widget_item_1));

		view.findViewById(R.id.list_widget_add).performClick();
		Intent add = shadowOf(app).getNextStartedActivity();
		assertEquals("com.brineria.punchmemo.action.ADD_LISTWIDGET_MEMO", add.getAction());
		// The add intent carries 1 and then the folder id in its path, and its action is
		// ADD_LISTWIDGET_MEMO, not the plain view action.
		assertEquals(Uri.parse("punchmemo://com.brineria/1/" + folderId), add.getData());
	}

	/**
	 * Throws when the id is missing from the view or the view is not a TextView, which fails the
	 * calling test.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
