package com.brineria.punchmemo.movieinfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 포스터를 백그라운드로 읽어오는 AsyncTask 구현.
 *
 */
final class PosterLoadTask extends AsyncTask {
	
	/**
	 * Each task loads one poster. onPostExecute then starts the next task for posterIndex + 1, so
	 * only one fetch runs at a time.
	 */
	private MovieInfoListActivity activity;
	
	PosterLoadTask(final MovieInfoListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
	
	/**
	 * 포스터 하나를 읽어온다.
	 */
	@Override
	protected final Object doInBackground(Object... arg) {
		return loadPoster();
	}

	/**
	 * 포스터 하나를 읽을 때마다 UI 를 업데이트 하고 다음 포스터를 읽는다.
	 */
    @Override
    protected final void onPostExecute(Object result) {
    
    	Boolean isUpdated = (Boolean)result;
    	
    	// 파기되었거나 취소되었으면 로딩을 중지한다.
    	
    	if (activity.destroyed || activity.cancelRequested) {
    		activity.posterIndex = -1;
    		
    	} else {
    		
        	// 이미지를 업데이트 했고, 검색 태스크가 수행 중이 아니면 리스트를 업데이트 한다.
        	
        	if (isUpdated && activity.adapter != null) {
        		// While a search runs, the refresh is skipped; the search's onPostExecute
        		// refreshes the list itself.
        		if (activity.searchTask == null) {
        			activity.adapter.notifyDataSetChanged();
        		}
        	}
        	
        	// 다음 이미지를 가져오도록 한다.
        	
        	activity.posterIndex++;
        	// The chain ends after the last item, and -1 marks loading as idle.
        	if (!activity.destroyed && activity.posterIndex < activity.adapter.getItems().size()) {
        		new PosterLoadTask(activity).execute();
        	} else {
        		activity.posterIndex = -1;
        	}
    		
    	}
    	
    	// 로딩 태스크를 더이상 유지하지 않게 한다.
    	
    	activity.posterTask = null;
    }
	
	private Boolean loadPoster() {
		
		Boolean isUpdated = false;
		
    	// 파기되었거나 취소되었으면 로딩을 중지한다.
    	
		if (!activity.destroyed && !activity.cancelRequested) {
			
        	// 로딩 대상이 존재하면 얻어와서 이미지가 없으면 업데이트 한다.
        	
        	if (activity.adapter != null && activity.posterIndex >= 0 && activity.posterIndex < activity.adapter.getItems().size()) {
        		
        		InfoItem item = (InfoItem)activity.adapter.getItem(activity.posterIndex);
        		if (item != null) {
        			if (!item.posterLoaded) {
        				
        				// A null or empty URL counts as done with no image.
        				if (item.posterUrl == null || item.posterUrl.length() == 0) {
        					
        					// 포스터 URL 정보가 없으면 null 을 설정한다.
        					
        					item.poster = null;
        					item.posterLoaded = true;
        					
        				} else {
        					
        					try {
        						
        						// URL 을 사용하여 비트맵 데이터를 가져온다.
        						
        						URL uri = new URL(item.posterUrl);
        						HttpClient client = new DefaultHttpClient();
        						
        						// URI 구문을 자동으로 체크하기 위해 URL 객체의 toURI() 메소드 사용.
        						HttpGet httpGet = null;
        						try {
									// toURI rejects some strings that URL accepts. Such an item is
									// then treated as having no image.
									httpGet = new HttpGet(uri.toURI());
								} catch (URISyntaxException e) {
									e.printStackTrace();
								}
        						
        						if (httpGet == null) {
        							
        							item.poster = null;
        							item.posterLoaded = true;
        							
        						} else {
	        						
        							HttpResponse response = client.execute(httpGet);
	        						HttpEntity entity = response.getEntity();
	        						// The whole response body is buffered in memory before
	        						// decoding.
	        						BufferedHttpEntity buf = new BufferedHttpEntity(entity);
	        						InputStream stream = buf.getContent();
	        					
	        						Bitmap bitmap = BitmapFactory.decodeStream(stream);
	        						stream.close();
	        						
	        						// Undecodable data, like an IOException, leaves posterLoaded
	        						// false. A later pass over this index fetches it again.
	        						if (bitmap == null) {
	        							
	        							item.poster = null;
	        							
	        						} else {
	        							
	        							item.poster = bitmap;
	        							item.posterLoaded = true;
	        							
	        						}
	        					
        						}
        						
        					} catch (MalformedURLException e) {
        						
        						item.poster = null;
        						item.posterLoaded = true;
        						
        					} catch (IOException e) {
        						
        						// 비트맵 데이터를 읽어올 수 없었으므로 실패 처리.
        						
        						item.poster = null;
        					}
        						
        				}
        				
        				// Reported as updated even when the fetch failed, so the row redraws.
        				isUpdated = true;
        			}
        		}
        	}
        		
    	}
		
		return isUpdated;
		
	}
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		activity.posterTask = null;
	}
}
