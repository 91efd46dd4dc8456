package com.brineria.punchmemo.movieinfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.brineria.punchmemo.R;

import java.util.ArrayList;

/**
 * 도서를 검색해서 결과를 목록에 보여주기 위한 AsyncTask 구현.
 * 파라미터는 검색할 키워드와 검색 위치(새 검색이면 -1)이다.
 */
final class BookSearchTask extends AsyncTask {
	
	// 클래스 변수.
	
	private MovieInfoListActivity activity;
	/**
	 * Params are a String[] of {keyword, offset}. An offset of -1 means a new search; otherwise it
	 * is the number of items already shown.
	 */
	private String keyword;
	private int offset = -1;	// 더 가져오기에서 사용된다. 새 검색이면 -1.

	// 생성자
	
	BookSearchTask(final MovieInfoListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 검색이 시작되기 이전에 진행창을 띄운다.
	 */
	@Override
	protected final void onPreExecute() {
		
		super.onPreExecute();
		
		// Indeterminate and not cancelable. It is dismissed in onPostExecute or onCancelled.
		activity.progressDialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.movieinfo_title_progress_searching), 
				activity.getResources().getString(R.string.bookinfo_msg_progress_searching), true, false);
	}
	
	/**
	 * 쿼리를 수행한다.
	 */
	@Override
	protected final Object doInBackground(Object... arg) {
		
		// 쿼리 파라미터 준비.
		
		String[] params = (String[])arg;
		keyword = params[0];
		// Integer.valueOf throws on non-numeric text; the callers always pass Integer.toString
		// output.
		offset = Integer.valueOf(params[1]);
		
		// 쿼리.
		
		activity.searchResults = activity.bookApi.search(keyword, offset);
		
		// The return value is unused; the result travels in activity.searchResults.
		return 1;
	}

	/**
	 * 쿼리가 끝나면 리스트를 갱신한다.
	 */
    @Override
    protected final void onPostExecute(Object result) {

    	ArrayList spareItems = null;
    	
    	// 진행창 제거
    	
    	if (activity.progressDialog != null) {
    		activity.progressDialog.dismiss();
    	}
    	
    	// 쿼리 결과가 있는 경우에 한해서 리스트 뷰를 업데이트 한다.
    	
    	if (activity.searchResults == null) {
    		
    		// 쿼리에 실패하면 새 리스트를 만들지 않고 이전 리스트를 그대로 사용한다.
    		Toast.makeText(activity, R.string.movieinfo_msg_search_failed, Toast.LENGTH_SHORT).show();
    		
    	} else {
    		
    		// 새 검색의 결과가 없는 경우에는 리스트를 대체하지 않고, 기존 리스트를 보여준다.
    		
    		if (offset < 0 && activity.searchResults.size() == 0) {
    			// A new search with zero hits keeps the old list. A follow-up page with zero hits
    			// falls through, appends nothing and clears hasMore.
    			Toast.makeText(activity, R.string.bookinfo_msg_no_search_result, Toast.LENGTH_SHORT).show();
    		} else {
    		
    			// 기존 어댑터가 있으면 그대로 사용한다.
			
    			if (activity.adapter != null && activity.adapter.getItems() != null) {
				
    				// A follow-up page is appended to currentItems, which is the adapter's own
    				// list, so setItems is not needed.
    				if (offset >= 0) {
    					for (int index = 0; index < activity.searchResults.size(); index++) {
    						activity.currentItems.add((BookItem)activity.searchResults.get(index));
    					}
    					spareItems = null;
    				} else {
	            	
    					// For a new search, the old list is kept in spareItems so its bitmaps can
    					// be recycled after the swap.
    					spareItems = activity.currentItems;
    					activity.currentItems = activity.searchResults;
    					activity.adapter.setItems(activity.currentItems);
    					activity.adapter.setKeyword(keyword);
    				}
	            
    				// Pages hold 10 results. Exactly 10 shows a load-more row; fewer ends the
    				// list. A last page of exactly 10 still shows the row, and the next load then
    				// returns 0 and clears it.
    				if (activity.searchResults.size() == 10) {
    					activity.adapter.setHasMore(true);
    				} else {
    					activity.adapter.setHasMore(false);
    				}
	            
    				activity.adapter.notifyDataSetChanged();
			
    			} else {
				
    				boolean hasMore = (activity.searchResults.size() == 10) ? true : false;
				
    				// The first results create the adapter and replace the empty text with the
    				// list.
    				spareItems = activity.currentItems;
    				activity.currentItems = activity.searchResults;
    				activity.adapter = new MovieInfoAdapter(activity, activity, MovieInfoListActivity.BOOK, activity.currentItems, keyword, hasMore, 
    						activity.textSize, activity.application.getCustomFont());
    				activity.listView.setAdapter(activity.adapter);
    				
    				activity.emptyText.setVisibility(View.GONE);
    				activity.listView.setVisibility(View.VISIBLE);
    			}
			
    			// 이전 아이템 리스트가 있으면 포스터 이미지를 recycle() 한다.			
			
    			if (spareItems != null) {
    				// Recycling happens after the adapter points at the new list, so no recycled
    				// bitmap is drawn.
    				for (int index = 0; index < spareItems.size(); index++) {
    					BookItem item = (BookItem)spareItems.get(index);
    					if (item != null) {
    						if (item.poster != null) {
    							item.posterLoaded = false;
    							item.poster.recycle();
    							item.poster = null;
    						}
    					}
    				}
    			}
			
    			// 입력 패널 내림.
			
    			InputMethodManager inputMgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    			inputMgr.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
		
    			// 포스터 로딩 시작.
			
    			if (activity.adapter.getItems() != null && activity.adapter.getItems().size() > 0) {
    				// Loading restarts at index 0. Items already marked posterLoaded are skipped
    				// by PosterLoadTask.
    				activity.posterIndex = 0;
    				activity.posterTask = new PosterLoadTask(activity).execute();
    			}
    		}
		
    	}
		
    	// 작업 변수 초기화
    	
    	activity.searchTask = null;
    	
    }
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		activity.searchTask = null;
	}
}
