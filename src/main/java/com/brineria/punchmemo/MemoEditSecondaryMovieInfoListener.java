/*
 * Dialog button handler that opens MovieInfoListActivity with info_type 1. It waits for the result
 * under request code 14's counterpart, 15, so the activity can route the result to the secondary
 * field.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.Intent;

import com.brineria.punchmemo.movieinfo.MovieInfoListActivity;

final class MemoEditSecondaryMovieInfoListener implements DialogInterface.OnClickListener {

	private MemoEditActivity activity;
	
	MemoEditSecondaryMovieInfoListener(MemoEditActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, MovieInfoListActivity.class);
		intent.putExtra("info_type", 1);
		activity.startActivityForResult(intent, 15);
	}
}
