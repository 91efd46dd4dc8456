/*
 * Runs WidgetPlayerService on a stored memo, given a tap intent whose URI path holds a widget id
 * and the memo id, and reads the broadcasts it sends back. The same service controller gets the
 * tap twice, so the second start command reaches the instance that is already playing; that order
 * is what turns the tap into a stop. The outcome is checked through the WIDGET_TOGGLE_PLAYER
 * broadcast's extras and through whether the service stopped itself.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The widget's player button: the first tap plays the memo's recording (before its music) and
 * tells the widget to show the stop icon, the second stops it and gives the play icon back.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetPlayerServiceTest {
	private Application app;
	private MemoDatabase db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = ((MemoApplication) app).getDatabase();
	}

	@Test
	public void tapsPlayTheRecordingThenStopIt() {
		MemoItem memo = new MemoItem();
		memo.folderId = 0;
		memo.title = "Voice";
		memo.content = "";
		memo.record = new StringPair("file:///sdcard/voice.3gp", "/sdcard/voice.3gp");
		memo.music = new StringPair("file:///sdcard/song.mp3", "/sdcard/song.mp3");
		long memoId = db.insertMemo(memo);
		// Only the recording gets a 60000 ms media entry for the shadow player; the music has
		// none, so the test holds only if the recording is the source played first.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("file:///sdcard/voice.3gp")),
				new ShadowMediaPlayer.MediaInfo(60000, 0));

		// The first path segment, 7, comes back as the widget_id extra; the second is the memo id.
		Intent tap = new Intent(app, WidgetPlayerService.class).setData(Uri.parse("punchmemo://com.brineria/7/" + memoId));
		ServiceController<WidgetPlayerService> service = Robolectric.buildService(WidgetPlayerService.class, tap).create().startCommand(0, 1);
		Intent toggle = lastBroadcast();
		assertEquals("com.brineria.punchmemo.action.WIDGET_TOGGLE_PLAYER", toggle.getAction());
		assertEquals(7, toggle.getIntExtra("widget_id", -1));
		assertTrue(toggle.getBooleanExtra("toggle_playing", false));

		// withIntent hands the same tap to the running instance; start id 2 marks it as the second
		// start.
		service.withIntent(tap).startCommand(0, 2);
		toggle = lastBroadcast();
		assertEquals(7, toggle.getIntExtra("widget_id", -1));
		assertFalse(toggle.getBooleanExtra("toggle_playing", true));
		// Only after the second tap does the service call stopSelf, seen here on its shadow.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void memoWithoutSoundPlaysNothing() {
		MemoItem memo = new MemoItem();
		memo.folderId = 0;
		memo.title = "Quiet";
		memo.content = "";
		long memoId = db.insertMemo(memo);
		// Counted first because the application's list also holds broadcasts from before this
		// point.
		int before = shadowOf(app).getBroadcastIntents().size();

		Intent tap = new Intent(app, WidgetPlayerService.class).setData(Uri.parse("punchmemo://com.brineria/7/" + memoId));
		ServiceController<WidgetPlayerService> service = Robolectric.buildService(WidgetPlayerService.class, tap).create().startCommand(0, 1);
		// An unchanged count means no toggle broadcast was sent for a memo with neither recording
		// nor music.
		assertEquals(before, shadowOf(app).getBroadcastIntents().size());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	/**
	 * The newest broadcast sent; with none sent, get(-1) throws and fails the test.
	 */
	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}
}
