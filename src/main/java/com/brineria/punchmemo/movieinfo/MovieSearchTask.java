/*
 * Runs a search off the main thread for a MovieInfoListActivity and applies the results to that
 * activity's list. onPreExecute shows a progress dialog. doInBackground calls the activity's
 * movieApi with the query and start index taken from its two string parameters, and leaves the
 * result in activity.spareItems, where onPostExecute reads it. A negative start index means a
 * fresh search that replaces the list; a non-negative one appends a further page. When the
 * resulting list has items, a PosterLoadTask is started from the first item.
 */
package com.brineria.punchmemo.movieinfo;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.brineria.punchmemo.R;

import java.util.ArrayList;

final class MovieSearchTask extends AsyncTask {

	/**
	 * -1 marks a fresh search; doInBackground overwrites it with the second parameter before
	 * onPostExecute reads it.
	 */
	private int startIndex = -1;
	private String query;
	private MovieInfoListActivity activity;

	MovieSearchTask(final MovieInfoListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {

		// params must be a String array holding the query and then the start index;
		// Integer.valueOf throws on a non-numeric index.
		query = ((String[])params)[0];
		startIndex = Integer.valueOf(((String[])params)[1]);
		// The result travels through the shared activity field, not through the return value,
		// which is a constant that onPostExecute ignores; null here means the search failed.
		activity.spareItems = activity.movieApi.search(query, startIndex);
		return 1;
	}

	@Override
	protected final void onPostExecute(Object result) {

		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}

		if (activity.spareItems == null) {
			Toast.makeText(activity, R.string.movieinfo_msg_search_failed, Toast.LENGTH_SHORT).show();
		} else {

			// Only a fresh search with no hits reports no results. An appended page with zero
			// items (startIndex 10, size 0) falls through and just turns hasMore off.
			if (startIndex < 0 && activity.spareItems.size() == 0) {
				Toast.makeText(activity, R.string.movieinfo_msg_no_search_result, Toast.LENGTH_SHORT).show();
			} else {
				ArrayList oldItems = null;

				// Without an adapter that holds items, the new page becomes the whole list, even
				// when startIndex is non-negative.
				if (activity.adapter == null || activity.adapter.getItems() == null) {
					// A full page of 10 is taken to mean more pages may follow; a page of 7 items
					// gives false.
					boolean hasMore = (activity.spareItems.size() == 10);
					oldItems = activity.pendingItems;
					activity.pendingItems = activity.spareItems;
					activity.adapter = new MovieInfoAdapter(activity,
                            activity,
                            0,
                            activity.pendingItems,
                            query, hasMore, activity.textSize, activity.application.getCustomFont());
					activity.listView.setAdapter(activity.adapter);
					activity.emptyText.setVisibility(View.GONE);
					activity.listView.setVisibility(View.VISIBLE);
				} else {
					if (startIndex >= 0) {
						for (int i = 0; i < activity.spareItems.size(); ++i) {
							// Appending copies into pendingItems, which the adapter already holds,
							// so no setItems call is needed and oldItems stays null.
							activity.pendingItems.add((MovieItem) activity.spareItems.get(i));
						}
					} else {
						oldItems = activity.pendingItems;
						activity.pendingItems = activity.spareItems;
						activity.adapter.setItems(activity.pendingItems);
						activity.adapter.setKeyword(query);
					}

					if (activity.spareItems.size() == 10) {
						activity.adapter.setHasMore(true);
					} else {
						activity.adapter.setHasMore(false);
					}
					activity.adapter.notifyDataSetChanged();
				}

				// Only a replaced list is walked here: its posters are recycled and posterLoaded
				// is cleared before the list is dropped.
				if (oldItems != null) {
					for (int i = 0; i < oldItems.size(); ++i) {
						MovieItem item = (MovieItem) oldItems.get(i);
						if (item != null && item.poster != null) {
							item.posterLoaded = false;
							item.poster.recycle();
							item.poster = null;
						}
					}
				}

				// Poster loading restarts from index 0 over the whole adapter list, also after an
				// append.
				if (activity.adapter.getItems() != null && activity.adapter.getItems().size() > 0) {
					activity.posterIndex = 0;
					activity.posterTask = new PosterLoadTask(activity).execute(new Void[0]);
				}
			}
		}

        activity.searchTask = null;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// The dialog is indeterminate and cannot be cancelled by the user; onPostExecute and
		// onCancelled dismiss it.
		activity.progressDialog = ProgressDialog.show(activity,
				activity.getResources().getString(R.string.movieinfo_title_progress_searching),
				activity.getResources().getString(R.string.movieinfo_msg_progress_searching),
                true, false);
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
        // The completed path clears searchTask too, so it is cleared however the task ends.
        activity.searchTask = null;
	}
}
