/*
 * Starts a fresh search from the trimmed search input. It first stops any poster loading. Blank
 * input only shows a toast. Otherwise it runs the movie or book search task with offset -1, which
 * BookSearchTask treats as a new search that replaces the list.
 */
package com.brineria.punchmemo.movieinfo;

import android.view.View;
import android.widget.Toast;

import com.brineria.punchmemo.R;

/**
 * 검색 버튼 클릭 리스너.
 *
 */
final class SearchClickListener implements View.OnClickListener {

	private MovieInfoListActivity activity;

	SearchClickListener(final MovieInfoListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 검색을 시작한다.
	 */
	@Override
	public final void onClick(View view) {
		
		// 기존에 태스크가 돌고 있던 거 죽임.
		
		if (activity.posterTask != null) {
			// PosterLoadTask checks this flag, so no further poster task is chained after the
			// cancel.
			activity.cancelRequested = true;
			activity.posterTask.cancel(true);
		}
		
		// 키워드를 가져온다.
		
		String keyword = activity.searchInput.getText().toString().trim();
		if (keyword == null || keyword.length() == 0) {
			Toast.makeText(activity, R.string.movieinfo_msg_input_keyword, Toast.LENGTH_SHORT).show();
		} else {
			
			// 태스크를 만들어 쿼리를 실행한다.
			
			if (activity.infoType == MovieInfoListActivity.MOVIE) {
				// Keeping the task in searchTask stops PosterLoadTask from refreshing the list
				// until the search finishes.
				activity.searchTask = new MovieSearchTask(activity).execute(new String[] { keyword, Integer.toString(-1) });
			} else if (activity.infoType == MovieInfoListActivity.BOOK) {
				activity.searchTask = new BookSearchTask(activity).execute(new String[] { keyword, Integer.toString(-1) });
			}
			
		}
	}
	
}
