/*
 * Opens a new memo in MemoEditActivity with an attach_type extra, which at once starts another
 * screen: code 16 starts FingerPaint and 256 starts MemoMapActivity. Each test drives that screen,
 * passes its result back to the editor, saves the memo, and reads it from the database. The paint
 * result's file URI becomes paintUri, and the map result becomes the memo's GeoLocation.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brineria.punchmemo.fingerpaint.FingerPaint;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The drawing and map screens that the editor opens, and what the editor keeps of them. */
@RunWith(RobolectricTestRunner.class)
public class AttachedScreensTest {

	@Before
	public void setUp() {
		// AsyncTask background work runs inline; results arrive on the next main-looper idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Opens a new memo that asks for the given attachment at once, and hands back the editor. */
	private static MemoEditActivity editorAttaching(int attachType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoEditActivity.class);
		intent.setAction(Intent.ACTION_INSERT);
		intent.putExtra("memo_folder", 0L);
		intent.putExtra("editable", true);
		intent.putExtra("attach_type", attachType);
		MemoEditActivity editor = Robolectric.buildActivity(MemoEditActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The idle before returning lets the editor start the requested attachment screen, which
		// tests then take with getNextStartedActivity.
		return editor;
	}

	/** Feeds the screen's result to the editor, saves, and returns the stored memo. */
	private static MemoItem saveWithResult(MemoEditActivity editor, Intent request, Activity screen) {
		// receiveResult matches the request intent to the code it was started with and calls the
		// editor's onActivityResult with the screen's result code and data.
		shadowOf(editor).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		// Content is filled in before pressing save, and the saved id is read from the memo_id
		// extra of the editor's result.
		editor.contentEdit.setText("with attachment");
		editor.findViewById(R.id.button_edit_save).performClick();
		long id = shadowOf(editor).getResultIntent().getLongExtra("memo_id", -1L);
		return ((MemoApplication) editor.getApplication()).getDatabase().getMemo(id, null);
	}

	@Test
	public void drawingIsSavedAndAttachedToTheMemo() {
		MemoEditActivity editor = editorAttaching(16);
		Intent request = shadowOf(editor).getNextStartedActivity();
		assertEquals(FingerPaint.class.getName(), request.getComponent().getClassName());

		FingerPaint paint = Robolectric.buildActivity(FingerPaint.class, request).setup().get();
		long now = SystemClock.uptimeMillis();
		paint.onColorSelected(0xffff0000);
		// The drawing surface is the first child of layout_paint.
		View canvas = ((ViewGroup) paint.findViewById(R.id.layout_paint)).getChildAt(0);
		canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A down at (10,10) and an up at (60,60) with the red colour selected give one stroke, so
		// the saved file is not empty.
		canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 60, 60, 0));
		paint.findViewById(R.id.button_paint_save).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(paint).getResultCode());
		Uri file = shadowOf(paint).getResultIntent().getData();
		assertTrue(new File(file.getPath()).length() > 0);
		// The editor stores the returned URI string unchanged as paintUri.
		assertEquals(file.toString(), saveWithResult(editor, request, paint).paintUri);
	}

	@Test
	public void locationFromThePlatformIsStoredOnTheMemo() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.5665);
		here.setLongitude(126.978);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// GPS is enabled and a fix simulated before the editor starts, so the map screen's
		// location is already known when it is built.
		shadowOf(manager).simulateLocation(here);

		MemoEditActivity editor = editorAttaching(256);
		// the warning before the map: use GPS
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// After the warning dialog's positive button, the idle lets the editor start the map
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		Intent request = shadowOf(editor).getNextStartedActivity();
		MemoMapActivity map = Robolectric.buildActivity(MemoMapActivity.class, request).setup().get();

		GeoLocation stored = saveWithResult(editor, request, map).location;
		// The uri is "geo:" then latitude and longitude joined by a comma, and the numeric fields
		// match the fix within 1e-6.
		assertEquals("geo:37.5665,126.978", stored.uri);
		assertEquals(37.5665, stored.latitude, 1e-6);
		assertEquals(126.978, stored.longitude, 1e-6);
	}
}
