/*
 * Plain holder for one memo list row's layout, checked text and two image views.
 */
package com.brineria.punchmemo;

import android.widget.ImageView;
import android.widget.LinearLayout;

final class MemoListItemHolder {
	LinearLayout rowLayout;
	MemoCheckedTextView checkedText;
	ImageView checkIcon;
	ImageView iconView;
}
