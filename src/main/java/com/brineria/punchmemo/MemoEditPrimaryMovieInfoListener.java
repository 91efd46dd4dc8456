/*
 * Dialog button handler that opens MovieInfoListActivity with info_type 0. It waits for the result
 * under request code 14, which the activity can tell apart from the secondary picker's code 15.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.Intent;

import com.brineria.punchmemo.movieinfo.MovieInfoListActivity;

final class MemoEditPrimaryMovieInfoListener implements DialogInterface.OnClickListener {

	private MemoEditActivity activity;
	
	MemoEditPrimaryMovieInfoListener(MemoEditActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, MovieInfoListActivity.class);
		intent.putExtra("info_type", 0);
		activity.startActivityForResult(intent, 14);
	}
}
