/*
 * Binds movie or book search results to list rows, with an optional extra "load more" row at the
 * end. getCount adds that row when hasMore is set, and getItem returns null for it. The click
 * listener and PosterLoadTask both rely on those positions to tell the extra row apart.
 * BookSearchTask changes items, keyword and hasMore in place through the setters and then calls
 * notifyDataSetChanged. PosterLoadTask fills each item's bitmap, and getView shows it once
 * posterLoaded is true.
 */
package com.brineria.punchmemo.movieinfo;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brineria.punchmemo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 이미지 데이터와 텍스트 데이터를 이용하여 포스터와 영화 이름을 함께 보여주기 위한 어댑터.
 * @see res/layout/list_item_moviebookinfo.xml
 *
 */

public final class MovieInfoAdapter extends ArrayAdapter {

	// 멤버 변수

	private MovieInfoListActivity activity;
	/**
	 * This value is compared with MovieInfoListActivity.MOVIE and BOOK. Any other value leaves
	 * result rows with whatever the recycled view last showed.
	 */
	private int mode;					// 0: movie, 1: book
    /**
     * setItems replaces only this field, not the list handed to the ArrayAdapter constructor. That
     * is why counting, lookup and view binding are all overridden to read this field.
     */
    private ArrayList items;
    /**
     * The load-more click repeats the search with this keyword, so it must match the items being
     * shown.
     */
    private String keyword;
    /**
     * BookSearchTask sets this when a search returns exactly 10 results.
     */
    private boolean hasMore;
	private int textSize;
    private Typeface typeface;
	
	/**
	 * 생성자
	 */
	public MovieInfoAdapter(MovieInfoListActivity activity, Context context, int mode, ArrayList items, String keyword, boolean hasMore, final int textSize, final Typeface typeface) {
		
		// The layout id is passed to super, but getView inflates rows itself, so the superclass's
		// own view building is not used.
		super(context, R.layout.list_item_moviebookinfo, items);
		
		this.activity = activity;
		this.mode = mode;
		this.items = items;
		this.keyword = keyword;
		this.hasMore = hasMore;
		this.textSize = textSize;
		this.typeface = typeface;
		
	}

	/**
	 * 아이템 참조.
	 */
    public final List getItems() { return items; }
    /**
     * 아이템 저장.
     */
    public final void setItems(ArrayList items) { this.items = items; }
    /**
     * 참조할 키워드 얻기.
     */
    public final String getKeyword() { return keyword; }
    /**
     * 참조할 키워드 저장.
     */
    public final void setKeyword(String keyword) { this.keyword = keyword; }
    /**
     * @param hasMore 더 가져올 아이템이 있는지 여부.
     */
    public final void setHasMore(boolean hasMore) { this.hasMore = hasMore; }
	
	/**
	 * 아이템 개수 반환.
	 */
	@Override
	public final int getCount() {
		// For example, 10 items with hasMore gives 11 rows, and position 10 is the load-more row.
		int count = items.size();
		if (hasMore) {
			count += 1;
		}
		return count;
	}

	/**
	 * 어댑터에 설정된 아이템 개체 반환.
	 */
	@Override
	public final Object getItem(int position) {
		// Returns null for the load-more position, so callers must check for null before casting.
		if (position >= items.size()) {
			return null;
		} else {
			return items.get(position);
		}
	}

	/**
	 * 표시할 항목의 표시 뷰 반환.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		
		// Recycled views can switch between result rows and the load-more row. Because of that,
		// every branch below sets the visibility of all widgets explicitly.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.list_item_moviebookinfo, null);
		} else {
			view = convertView;
		}
		
		TextView titleText = (TextView)view.findViewById(R.id.text_info_title);
		titleText.setTextSize(textSize);
		// With no custom typeface the title is cut off with an ellipsis. With one, it scrolls as a
		// marquee.
		if (typeface == null) {
			titleText.setEllipsize(TextUtils.TruncateAt.END);
		} else {
			titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		}
		// A null typeface makes the text fall back to the default font.
		titleText.setTypeface(typeface);
		
		TextView descText = (TextView)view.findViewById(R.id.text_info_desc);
		descText.setTypeface(typeface);
		
		TextView moreText = (TextView)view.findViewById(R.id.text_pull_more);
		moreText.setTextSize(textSize);
		moreText.setTypeface(typeface);
		
		ImageView poster = (ImageView)view.findViewById(R.id.image_poster);
		ImageView arrow = (ImageView)view.findViewById(R.id.image_arrow);
		
		// 리스트 맨 아래에 더 가져오기 용도의 항목인 경우.
		
		if (position >= items.size()) {
			
			// 제목, 설명, 포스터, 화살표는 안보이게 처리하고 더 가져오기만 보여준다.
			
			titleText.setVisibility(View.GONE);
			descText.setVisibility(View.GONE);
			poster.setVisibility(View.GONE);
			arrow.setVisibility(View.GONE);
			
			moreText.setVisibility(View.VISIBLE);
			
		} else {
			
			// 영화 검색 리스트.
		
			if (mode == MovieInfoListActivity.MOVIE) {
				MovieItem item = (MovieItem)items.get(position);
				// A null item returns the recycled view unchanged.
				if (item == null) return view;
				
				titleText.setVisibility(View.VISIBLE);
				descText.setVisibility(View.VISIBLE);
				poster.setVisibility(View.VISIBLE);
				arrow.setVisibility(View.VISIBLE);
				
				moreText.setVisibility(View.GONE);
				
				String yearstr = "";
				if (item.pubDate != null && item.pubDate.length() > 0) {
					// The date is shortened with firstFour and appended in parentheses after the
					// title.
					yearstr = " (" + MovieTextUtils.firstFour(item.pubDate) + ")";
				}
				
				// The title is rendered as HTML, so markup in the result text is drawn as
				// formatting instead of appearing as tags.
				titleText.setText(Html.fromHtml(item.title + yearstr));
				
				// With no directors the description is cleared, so a recycled row does not keep
				// another item's text.
				String directors = MovieTextUtils.toCommaSeparated(item.director);
				if (directors != null && directors.length() > 0) {
					String directorstr = activity.getResources().getString(R.string.movieinfo_label_director);
					descText.setText(Html.fromHtml(directorstr + " " + directors));
				} else {
					descText.setText("");
				}
				
				// 포스터는 비동기로 가져와 업데이트 된다.
				
				if (!item.posterLoaded) {
					
					// Until PosterLoadTask has handled this item, a placeholder image is shown.
					poster.setImageResource(R.drawable.movieinfo_no_image);
					
				} else {
					
					// 포스터를 로딩할 수 없으면 기본 포스터를 보여준다.
					
					if (item.poster == null) {
						// The item was handled, but it had no URL or the image could not be read,
						// so the placeholder stays.
						poster.setImageResource(R.drawable.movieinfo_no_image);
					} else {
						poster.setImageBitmap(item.poster);
					}
					
				}
			
			// 도서 검색 리스트.
				
			} else if (mode == MovieInfoListActivity.BOOK) {
				
				// The book rows repeat the movie logic, with the author label in place of the
				// director label.
				BookItem item = (BookItem)items.get(position);
				if (item == null) return view;
				
				titleText.setVisibility(View.VISIBLE);
				descText.setVisibility(View.VISIBLE);
				poster.setVisibility(View.VISIBLE);
				arrow.setVisibility(View.VISIBLE);
				
				moreText.setVisibility(View.GONE);
				
				String yearstr = "";
				if (item.pubDate != null && item.pubDate.length() > 0) {
					yearstr = " (" + MovieTextUtils.firstFour(item.pubDate) + ")";
				}
				
				titleText.setText(Html.fromHtml(item.title + yearstr));
				
				String authors = MovieTextUtils.toCommaSeparated(item.author);
				if (authors != null && authors.length() > 0) {
					String directorstr = activity.getResources().getString(R.string.bookinfo_label_author);
					descText.setText(Html.fromHtml(directorstr + " " + authors));
				} else {
					descText.setText("");
				}
				
				// 포스터는 비동기로 가져와 업데이트 된다.
				
				if (!item.posterLoaded) {
					
					poster.setImageResource(R.drawable.movieinfo_no_image);
					
				} else {
					
					// 포스터를 로딩할 수 없으면 기본 포스터를 보여준다.
					
					if (item.poster == null) {
						poster.setImageResource(R.drawable.movieinfo_no_image);
					} else {
						poster.setImageBitmap(item.poster);
					}
					
				}
			}
			
		}
		
		// The same view object is returned whether it was inflated or recycled.
		return view;
	}

}
