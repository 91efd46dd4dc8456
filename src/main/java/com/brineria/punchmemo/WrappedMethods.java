/*
 * The static getThumbnail ignores its arguments and always returns null, so callers must handle a
 * missing bitmap.
 */
package com.brineria.punchmemo;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class WrappedMethods {

	public static Bitmap getThumbnail(ContentResolver cr, long origId, int kind,
			BitmapFactory.Options options) {
		return null;
	}
	
}
