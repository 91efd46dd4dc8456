/*
 * Robolectric tests for the home-screen memo widgets. A widget is created with
 * ShadowAppWidgetManager and linked to a memo, either through MemoWidgetConfigure or directly in
 * the database. It is then drawn by running WidgetUpdateService with the intents the app starts,
 * and the test reads the RemoteViews the shadow inflates. Broadcasts are delivered by idling the
 * main looper, and runStartedUpdates then turns the queued service starts into service runs. The
 * queue of started services is shared by all steps, so tests empty it whenever a step starts
 * services they do not want.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The memo (post-it) widgets: configure links a memo, WidgetUpdateService draws it (text, then the
 * edit, a checklist's lines), the taps, the player toggle, adding a checklist item and removing a
 * widget.
 */
@RunWith(RobolectricTestRunner.class)
public class MemoWidgetTest {
	private Application app;
	private MemoDatabase db;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = ((MemoApplication) app).getDatabase();
		// The shadow both creates widgets and returns the views drawn for them.
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	@Test
	public void configuredWidgetShowsTheMemoAndItsEdit() {
		long memoId = insertMemo("Shopping", "milk and bread", 0, null);
		int widgetId = widgets.createWidget(MemoWidget2x2.class, R.layout.widget_memo_0);
		// Creating the widget may start an update before any memo is linked; those starts are
		// dropped so that only later updates get run.
		discardStartedServices(); // nothing is linked yet

		// Configure: the list's picker is asked for a memo and its answer is stored
		Intent start = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		ActivityController<MemoWidgetConfigure> c = Robolectric.buildActivity(MemoWidgetConfigure.class, start).setup();
		// The configure screen asks the list's picker for a memo with startActivityForResult. Its
		// answer is fed back through receiveResult and becomes the widget row in the database.
		Intent picker = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		assertEquals("com.brineria.punchmemo.action.SELECT_WIDGET_MEMO", picker.getAction());
		// text_align 4 selects the centred content view: memo_content_center_center gets the text
		// and top-left is hidden.
		Intent picked = new Intent().putExtra("memo_id", memoId).putExtra("theme", 1).putExtra("background", 3)
				.putExtra("text_align", 4);
		shadowOf(c.get()).receiveResult(picker, Activity.RESULT_OK, picked);
		assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
		assertEquals(memoId, db.getWidget(widgetId).memo.id);

		// Saving the link sends WIDGET_UPDATE_BY_MEMO. Delivering it runs the update that draws
		// the widget.
		deliverLastBroadcast("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_MEMO");
		View view = widgets.getViewFor(widgetId);
		assertEquals("Shopping", text(view, R.id.memo_title));
		assertEquals("milk and bread", text(view, R.id.memo_content_center_center)); // align 4
		assertEquals(View.GONE, view.findViewById(R.id.memo_content_top_left).getVisibility());

		// The memo is edited; the editor's WIDGET_UPDATE_BY_MEMO redraws it
		MemoItem memo = db.getMemo(memoId, null);
		memo.content = "milk, bread and tea";
		db.updateMemo(memo, true, true, false);
		// updateMemo alone does not redraw; the broadcast the editor would send is sent here by
		// hand, and the update service it starts is run.
		app.sendBroadcast(new Intent("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_MEMO").putExtra("memo_id", memoId));
		shadowOf(Looper.getMainLooper()).idle();
		runStartedUpdates();
		assertEquals("milk, bread and tea", text(widgets.getViewFor(widgetId), R.id.memo_content_center_center));

		// A tap on the memo opens it in the editor
		widgets.getViewFor(widgetId).findViewById(R.id.layout_memo).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO", opened.getAction());
		// The data URI carries the widget id, the memo id and a trailing 0.
		assertEquals(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + memoId + "/0"), opened.getData());
	}

	@Test
	public void lockedMemoShowsNoTextAndIsOpenedThroughThePasswordScreen() {
		long memoId = insertMemo("Bank", "secret", 0, null);
		MemoItem memo = db.getMemo(memoId, null);
		memo.isLocked = 1;
		db.updateMemo(memo, false, false, false);
		int widgetId = link(MemoWidget4x2.class, memoId);

		View view = widgets.getViewFor(widgetId);
		// A locked memo shows the widget_locked string in place of its content, so "secret" never
		// reaches the widget.
		assertEquals(app.getString(R.string.widget_locked), text(view, R.id.memo_content_top_left));
		view.findViewById(R.id.layout_memo).performClick();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(PasswordInputForWidgetActivity.class.getName(), opened.getComponent().getClassName());
		// Unlike an open memo, the URI has no trailing /0 and goes to the widget's password
		// activity.
		assertEquals(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + memoId), opened.getData());
	}

	@Test
	public void checklistShowsItsLinesUncheckedFirstAndAddsAnItem() {
		// The flags "010" mark only the second line, passport, as checked.
		long memoId = insertMemo("Trip", "tickets\npassport\ncharger", 1, "010");
		int widgetId = link(MemoWidget2x3.class, memoId);

		View view = widgets.getViewFor(widgetId);
		assertEquals(View.VISIBLE, view.findViewById(R.id.layout_checklist).getVisibility());
		// Unchecked lines come first in their order (tickets, charger), then the checked passport,
		// struck through. The fourth slot is hidden because there are only three lines.
		assertEquals("tickets", text(view, R.id.text_check_1));
		assertEquals("charger", text(view, R.id.text_check_2));
		assertEquals("passport", text(view, R.id.text_check_3));
		assertTrue((((TextView) view.findViewById(R.id.text_check_3)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(0, ((TextView) view.findViewById(R.id.text_check_1)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
		assertEquals(View.GONE, view.findViewById(R.id.image_check_4).getVisibility());

		// Add an item through MemoCheckItemInputActivity, as the title tap opens it
		Intent input = new Intent().setData(Uri.parse("punchmemo://com.brineria/" + widgetId + "/" + memoId));
		MemoCheckItemInputActivity activity = Robolectric.buildActivity(MemoCheckItemInputActivity.class, input).setup().get();
		((EditText) activity.findViewById(R.id.edit_check_item)).setText("  socks ");
		activity.findViewById(R.id.button_ok).performClick();
		assertTrue(activity.isFinishing());

		MemoItem memo = db.getMemo(memoId, null);
		assertEquals("tickets\npassport\ncharger\nsocks", memo.content);
		// The new line gets its own 0 flag. Redrawn, it takes slot 3 as the third unchecked line,
		// ahead of the checked passport.
		assertEquals("0100", memo.lineChecked);
		deliverLastBroadcast("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_MEMO");
		assertEquals("socks", text(widgets.getViewFor(widgetId), R.id.text_check_3));
	}

	@Test
	public void addingAnItemSpellsOutAllCheckedAndLeavesLockedOrBlankInputAlone() {
		// The memo has "2" as its flags and is marked completed.
		long done = insertMemo("Done", "a\nb", 1, "2");
		MemoItem memo = db.getMemo(done, null);
		memo.isCompleted = 1;
		db.updateMemo(memo, false, false, false);
		assertTrue(inputActivity(done).addItem("c"));
		memo = db.getMemo(done, null);
		// After adding "c", the flags are written per line: a and b checked and c not. The memo is
		// no longer completed.
		assertEquals("110", memo.lineChecked);
		assertEquals(0, memo.isCompleted);

		MemoCheckItemInputActivity blank = inputActivity(done);
		((EditText) blank.findViewById(R.id.edit_check_item)).setText("   ");
		blank.findViewById(R.id.button_ok).performClick();
		assertEquals("a\nb\nc", db.getMemo(done, null).content);

		long locked = insertMemo("Locked", "x", 1, "0");
		memo = db.getMemo(locked, null);
		memo.isLocked = 1;
		db.updateMemo(memo, false, false, false);
		// addItem refuses a locked memo and returns false, leaving its content unchanged.
		assertTrue(!inputActivity(locked).addItem("y"));
		assertEquals("x", db.getMemo(locked, null).content);
	}

	@Test
	public void playerToggleFlipsThePlayIcon() {
		long memoId = insertMemo("Song", "listen", 0, null);
		MemoItem memo = db.getMemo(memoId, null);
		// A music attachment makes the 4x2 widget show its left player controls.
		memo.music = new StringPair("file:///sdcard/song.mp3", "/sdcard/song.mp3");
		db.updateMemo(memo, false, false, false);
		int widgetId = link(MemoWidget4x2.class, memoId);
		assertEquals(View.VISIBLE, widgets.getViewFor(widgetId).findViewById(R.id.layout_widget_player_left).getVisibility());

		MemoWidget4x2 provider = new MemoWidget4x2();
		// The provider turns the toggle broadcast into a service start carrying toggle_player and
		// toggle_playing. Running that start redraws the play button with the stop drawable.
		provider.onReceive(app, new Intent("com.brineria.punchmemo.action.WIDGET_TOGGLE_PLAYER")
				.putExtra("widget_id", widgetId).putExtra("toggle_playing", true));
		Intent update = shadowOf(app).getNextStartedService();
		assertTrue(update.getBooleanExtra("toggle_player", false));
		assertTrue(update.getBooleanExtra("toggle_playing", false));
		Robolectric.buildService(WidgetUpdateService.class, update).create().startCommand(0, 1);
		assertEquals(R.drawable.attach_player_stop,
				shadowOf(((android.widget.ImageView) widgets.getViewFor(widgetId).findViewById(R.id.button_player_play_left)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void deletingTheWidgetRemovesItsRowAndUnmarksTheMemo() {
		long memoId = insertMemo("Gone", "soon", 0, null);
		int widgetId = link(MemoWidget5x5.class, memoId);
		// Linking marks the memo with widgetSetted 1; ACTION_APPWIDGET_DELETED deletes the widget
		// row and sets the flag back to 0.
		assertEquals(1, db.getMemo(memoId, null).widgetSetted);

		new MemoWidget5x5().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
		assertNull(db.getWidget(widgetId));
		assertEquals(0, db.getMemo(memoId, null).widgetSetted);
	}

	// ---- helpers

	private long insertMemo(String title, String content, int checklist, String flags) {
		// lineChecked is stored as given, so a test's flags string lines up with its content
		// lines.
		MemoItem m = new MemoItem();
		m.folderId = 0;
		m.createdTime = m.modifiedTime = System.currentTimeMillis();
		m.title = title;
		m.content = content;
		m.isChecklist = checklist;
		m.lineChecked = flags;
		long id = db.insertMemo(m);
		assertTrue(id >= 0);
		return id;
	}

	/** A widget of the provider linked to the memo as MemoWidgetConfigure stores it, then drawn. */
	private int link(Class<? extends AppWidgetProvider> provider, long memoId) {
		// The widget is linked with fixed display values, in the way MemoWidgetConfigure stores
		// it. WidgetUpdateService is then run for just this id, and the widget must have views
		// afterwards.
		int widgetId = widgets.createWidget(provider, R.layout.widget_memo_0);
		discardStartedServices();
		assertTrue(db.insertWidgetMemo(widgetId, memoId, 0, 0, 13, 0xFF000000, 0, 1));
		Intent update = new Intent(app, WidgetUpdateService.class).putExtra("widget_ids", new int[] { widgetId });
		Robolectric.buildService(WidgetUpdateService.class, update).create().startCommand(0, 1);
		assertNotNull(widgets.getViewFor(widgetId));
		return widgetId;
	}

	private MemoCheckItemInputActivity inputActivity(long memoId) {
		Intent input = new Intent().setData(Uri.parse("punchmemo://com.brineria/1/" + memoId));
		return Robolectric.buildActivity(MemoCheckItemInputActivity.class, input).setup().get();
	}

	/** Checks the last broadcast's action, lets the manifest's receivers take it and runs the updates. */
	private void deliverLastBroadcast(String action) {
		// The last broadcast sent must have the given action. Idling delivers it to the receivers
		// in the manifest, which may start update services.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(action, sent.get(sent.size() - 1).getAction());
		shadowOf(Looper.getMainLooper()).idle();
		runStartedUpdates();
	}

	private void runStartedUpdates() {
		Intent started;
		// Empties the queue of started services, running only those aimed at WidgetUpdateService.
		// Any other start is taken off the queue and dropped.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (WidgetUpdateService.class.getName().equals(started.getComponent().getClassName())) {
				Robolectric.buildService(WidgetUpdateService.class, started).create().startCommand(0, 1);
			}
		}
	}

	private void discardStartedServices() {
		// Takes every pending start off the queue without running it.
		while (shadowOf(app).getNextStartedService() != null) {
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
