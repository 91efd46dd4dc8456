package com.brineria.punchmemo.movieinfo;

import android.graphics.Bitmap;

/**
 * 영화, 도서 모두 상속받아 구현하는 추상 클래스.
 *
 */
public abstract class InfoItem {
	
	public String posterUrl = "";
	/**
	 * True with a null poster means no image is available for this item.
	 */
	public boolean posterLoaded = false;
	public Bitmap poster = null;

}
