/*
 * Opens AttachedPhotoListActivity for a memo through the VIEW_WIDGET_PHOTO action, with the memo
 * id as the last segment of the data URI. In the first test, a click on a photo stores its index
 * as firstImageIndex, broadcasts a widget update for the memo, and finishes the screen. In the
 * second, a memo with no images finishes during creation.
 */
package com.brineria.punchmemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * VIEW_WIDGET_PHOTO: the photo picked among the memo's photos becomes the one its widgets show.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachedPhotoListActivityTest {

	@Test
	public void pickedPhotoBecomesTheWidgetPhoto() {
		Application app = RuntimeEnvironment.getApplication();
		MemoDatabase db = ((MemoApplication) app).getDatabase();
		MemoItem memo = new MemoItem();
		memo.folderId = 0;
		memo.title = "Holiday";
		memo.content = "";
		memo.images = new ArrayList<StringPair>();
		// Each StringPair holds a content URI and a file path; three photos give positions 0 to 2.
		for (int i = 1; i <= 3; i++) {
			memo.images.add(new StringPair("content://media/external/images/media/" + i, "/sdcard/p" + i + ".jpg"));
		}
		long memoId = db.insertMemo(memo);

		Intent open = new Intent("com.brineria.punchmemo.action.VIEW_WIDGET_PHOTO")
				.setData(Uri.parse("punchmemo://com.brineria/" + memoId));
		AttachedPhotoListActivity activity = Robolectric.buildActivity(AttachedPhotoListActivity.class, open).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.grid_attached_photo);
		assertEquals(3, grid.getAdapter().getCount());

		// Position 2 is the third photo, so firstImageIndex becomes 2 while the image list keeps
		// all 3 entries.
		grid.performItemClick(null, 2, 2);
		assertEquals(2, db.getMemo(memoId, null).firstImageIndex);
		assertEquals(3, db.getMemo(memoId, null).images.size());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The update is the most recent broadcast, checked for the action and the memo_id extra.
		Intent update = sent.get(sent.size() - 1);
		assertEquals("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_MEMO", update.getAction());
		assertEquals(memoId, update.getLongExtra("memo_id", -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void memoWithoutPhotosClosesAtOnce() {
		MemoDatabase db = ((MemoApplication) RuntimeEnvironment.getApplication()).getDatabase();
		MemoItem memo = new MemoItem();
		memo.folderId = 0;
		memo.title = "Plain";
		memo.content = "";
		long memoId = db.insertMemo(memo);
		Intent open = new Intent("com.brineria.punchmemo.action.VIEW_WIDGET_PHOTO")
				.setData(Uri.parse("punchmemo://com.brineria/" + memoId));
		// Only create() runs, since the screen is already finishing when it finds no photos.
		assertTrue(Robolectric.buildActivity(AttachedPhotoListActivity.class, open).create().get().isFinishing());
	}
}
