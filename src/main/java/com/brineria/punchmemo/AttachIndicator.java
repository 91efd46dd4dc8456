package com.brineria.punchmemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows which photo of the memo is on screen, as "position / count" with a 1-based position.
 */
public final class AttachIndicator extends TextView {

	public AttachIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * pos is 0-based, so pos 1 of 3 shows "2 / 3".
	 */
	final void setAttachedIndex(int pos, int count) {
		setText((pos + 1) + " / " + count);
	}
}
