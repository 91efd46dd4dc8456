/*
 * Holds an image view and a checked text view for one row.
 */
package com.brineria.punchmemo;

import android.widget.ImageView;

final class ItemViewHolder {
	ImageView imageView;
	MemoCheckedTextView checkedText;
}
