/*
 * Reads a memo id from the data URI's single path segment and loads that memo. It shows the memo's
 * images in a grid. Tapping one stores its position as the memo's first image and saves the memo.
 * After a successful save it broadcasts WIDGET_UPDATE_BY_MEMO with the memo id, then closes. A URI
 * with no path or several segments closes the screen at once, and so does a memo that is missing
 * or has no images.
 */
package com.brineria.punchmemo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

/**
 * Opened from a memo widget's photo (VIEW_WIDGET_PHOTO, data punchmemo://com.brineria/<memoId>)
 * when the memo has several photos. Shows them, and the one picked becomes the memo's first image,
 * which is the photo the memo's widgets show.
 */
public class AttachedPhotoListActivity extends Activity implements AdapterView.OnItemClickListener
{
	private MemoItem memo;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Uri data = getIntent().getData();
		List<String> segs = (data != null) ? data.getPathSegments() : null;
		if (segs == null || segs.size() != 1)
		{
			finish();
			return;
		}

		MemoDatabase db = ((MemoApplication) getApplication()).getDatabase();
		memo = db.getMemo(Long.parseLong(segs.get(0)), null);
		if (memo == null || memo.images == null || memo.images.size() == 0)
		{
			finish();
			return;
		}

		setTitle(R.string.widgets_photo_list_title);
		setContentView(R.layout.attached_photo_list);

		GridView grid = (GridView) findViewById(R.id.grid_attached_photo);
		// Passing firstImageIndex frames the photo the widgets show now.
		grid.setAdapter(new AttachedPhotoAdapter(this, memo.images, memo.firstImageIndex));
		grid.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		memo.firstImageIndex = position;

		MemoDatabase db = ((MemoApplication) getApplication()).getDatabase();
		// The three false flags go to updateMemo unchanged. The widgets are told to redraw only
		// after the save succeeds, so they read the new index. The screen closes either way.
		if (db.updateMemo(memo, false, false, false))
		{
			Intent updateIntent = new Intent();
			updateIntent.setAction("com.brineria.punchmemo.action.WIDGET_UPDATE_BY_MEMO");
			updateIntent.putExtra("memo_id", memo.id);
			sendBroadcast(updateIntent);
		}

		finish();
	}
}
