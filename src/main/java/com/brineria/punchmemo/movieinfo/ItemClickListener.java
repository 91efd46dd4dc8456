/*
 * Handles taps on the result list, which come in two kinds. A tap past the last real item is the
 * load-more row: it stops poster loading and starts a search of the current type with the
 * adapter's keyword and its item count as the offset. A tap on a real item copies its tag-stripped
 * fields into a memo record and stores its image as a file, either from the bitmap already loaded
 * or by downloading it. It then inserts the record into the app database and finishes the activity
 * with RESULT_OK and the new id.
 */
package com.brineria.punchmemo.movieinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

import com.brineria.punchmemo.MemoDraft;
import com.brineria.punchmemo.MemoInfo;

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
 * 항목 클릭 리스너.
 *
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {

	private MovieInfoListActivity activity;

	ItemClickListener(MovieInfoListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * 항목 선택. 선택한 정보를 저장하고 그 아이디를 결과로 돌려준다.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		
		// The adapter stays null until the first search returns results, so taps before that do
		// nothing.
		if (activity.adapter != null) {
			
			// 리스트 끝에 있는 더가져오기 버튼을 누른 경우이다.
			
			if (position >= activity.adapter.getItems().size()) {
				
				// 기존에 태스크가 돌고 있던 거 죽임.
				
				if (activity.posterTask != null) {
					// The flag is set before cancelling because PosterLoadTask checks it both
					// before fetching and after finishing, so no further poster task is chained
					// even if the running one completes anyway.
					activity.cancelRequested = true;
					activity.posterTask.cancel(true);
				}
				
				// 태스크를 만들어 쿼리를 실행한다.
				
				if (activity.infoType == MovieInfoListActivity.MOVIE) {
					// The offset is the number of items already shown, e.g. 10 items gives "10". A
					// non-negative offset tells the search task to append to the list instead of
					// replacing it.
					activity.searchTask = new MovieSearchTask(activity).execute(new String[] { activity.adapter.getKeyword(), Integer.toString(activity.adapter.getItems().size()) });
				} else if (activity.infoType == MovieInfoListActivity.BOOK) {
					activity.searchTask = new BookSearchTask(activity).execute(new String[] { activity.adapter.getKeyword(), Integer.toString(activity.adapter.getItems().size()) });
				}

			// 선택한 항목을 저장하고 결과를 돌려준다.
				
			} else {
				
				// 영화 정보인 경우.
				
				if (activity.infoType == MovieInfoListActivity.MOVIE) {
					
					// Positions here are below the item count, so getItem returns a real list
					// element and never the null it gives for the load-more row.
					MovieItem item = (MovieItem)activity.adapter.getItem(position);
					if (item != null) {
						
						// 메모 아이템을 준비한다.
						
						MemoInfo memo = new MemoInfo();
						// Tags are stripped from each field.
						memo.title = MovieTextUtils.stripTags(item.title);
						memo.subtitle = MovieTextUtils.stripTags(item.subtitle);
						memo.pubDate = item.pubDate;
						memo.director = MovieTextUtils.stripTags(item.director);
						memo.actor = MovieTextUtils.stripTags(item.actor);
						// imagePath ends up holding the saved image's file URI, or "" when there is
						// no image or the save failed.
						memo.imagePath = "";

						// 이미지 저장.
						
						if (item.poster != null) {
							// Reuses the bitmap PosterLoadTask already fetched, so no second
							// download is made. saveMoviePoster returns the file URI, or an empty
							// string if writing fails.
							memo.imagePath = activity.saveMoviePoster(item.poster);
						} else {
							// With no poster URL, imagePath stays empty and the memo is saved
							// without an image.
							if (item.posterUrl != null && item.posterUrl.length() > 0) {
								try {
									URL uri = new URL(item.posterUrl);
									HttpClient client = new DefaultHttpClient();
        						
									HttpGet httpGet = null;
									try {
										// toURI checks the URL syntax. On failure httpGet stays
										// null, the download is skipped and imagePath stays empty.
										httpGet = new HttpGet(uri.toURI());
									} catch (URISyntaxException e) {
										e.printStackTrace();
									}
        						
									if (httpGet != null) {
	        						
										HttpResponse response = client.execute(httpGet);
										HttpEntity entity = response.getEntity();
										// Buffers the whole response body before decoding, so the
										// stream can be closed right after.
										BufferedHttpEntity buf = new BufferedHttpEntity(entity);
										InputStream stream = buf.getContent();
					
										// decodeStream returns null for data it cannot decode. In
										// that case nothing is saved.
										Bitmap bitmap = BitmapFactory.decodeStream(stream);
										stream.close();
										
										if (bitmap != null) {
											memo.imagePath = activity.saveMoviePoster(bitmap);
										}
	        						}
	        					
								} catch (MalformedURLException e) {
									// A bad URL or a failed download is only logged, and the memo
									// is still inserted with an empty imagePath.
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						
						// 메모 추가.
						
						memo.id = activity.application.getDatabase().insertMovieInfo(memo);
						
						// 작업 결과를 반환한다.
						
						Intent result = new Intent();
						// The caller reads the new record's id under this key. setResult must come
						// before finish for the result to reach it.
						result.putExtra("movieinfo_id", memo.id);
						activity.setResult(Activity.RESULT_OK, result);
						activity.finish();
					}
					
				// 책 정보인 경우.
					
				} else if(activity.infoType == MovieInfoListActivity.BOOK) {
					
					// The book branch mirrors the movie branch. It fills a MemoDraft with author,
					// publisher and ISBN and saves the cover through saveBookImage into the book
					// image folder.
					BookItem item = (BookItem)activity.adapter.getItem(position);
					if (item != null) {
						
						// 메모 아이템을 준비한다.
						
						MemoDraft memo = new MemoDraft();
						memo.title = MovieTextUtils.stripTags(item.title);
						memo.author = MovieTextUtils.stripTags(item.author);
						memo.publisher = MovieTextUtils.stripTags(item.publisher);
						memo.pubDate = item.pubDate;
						// pubDate and isbn are copied as they are, without stripping tags.
						memo.isbn = item.isbn;
						memo.imagePath = "";
						
						// 이미지 저장.
						
						if (item.poster != null) {
							memo.imagePath = activity.saveBookImage(item.poster);
						} else {
							if (item.posterUrl != null && item.posterUrl.length() > 0) {
								try {
									URL uri = new URL(item.posterUrl);
									HttpClient client = new DefaultHttpClient();
        						
									HttpGet httpGet = null;
									try {
										httpGet = new HttpGet(uri.toURI());
									} catch (URISyntaxException e) {
										e.printStackTrace();
									}
        						
									if (httpGet != null) {
	        						
										HttpResponse response = client.execute(httpGet);
										HttpEntity entity = response.getEntity();
										BufferedHttpEntity buf = new BufferedHttpEntity(entity);
										InputStream stream = buf.getContent();
					
										Bitmap bitmap = BitmapFactory.decodeStream(stream);
										stream.close();
										
										if (bitmap != null) {
											// A decoded cover is written to a file, and imagePath
											// becomes that file's URI.
											memo.imagePath = activity.saveBookImage(bitmap);
										}
	        						}
	        					
								} catch (MalformedURLException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						
						// 메모 추가.
						
						memo.id = activity.application.getDatabase().insertBookInfo(memo);
						
						// 작업 결과를 반환한다.
						
						Intent result = new Intent();
						// The book record's id is returned under its own key, so the caller can
						// tell the two result types apart.
						result.putExtra("bookinfo_id", memo.id);
						activity.setResult(Activity.RESULT_OK, result);
						activity.finish();
					}
					
					
				}
				
			}
			
		}
		
	}

}
