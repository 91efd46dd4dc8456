/*
 * Caches the icon, check box, text and layout views of one memo list row so a recycled row can be
 * filled without looking them up again.
 */
package com.brineria.punchmemo;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class MemoViewHolder {
	ImageView starIcon;
	ImageView pinIcon;
	ImageView lockIcon;
	ImageView alarmIcon;
	ImageView statusIcon;
	ImageView leftIcon;
	ImageView rightIcon;
	MemoCheckedTextView checkBox;
	TextView titleView;
	TextView dateView;
	LinearLayout layout;
}
