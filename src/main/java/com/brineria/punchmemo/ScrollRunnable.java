/*
 * When run, scrolls the editor's scroll view to the vertical offset given at construction, with x
 * kept at zero.
 */
package com.brineria.punchmemo;

final class ScrollRunnable implements Runnable {

	private MemoEditActivity mActivity;
	private final int scrollY;
	
	ScrollRunnable( MemoEditActivity activity, int y ) {
		mActivity = activity;
		scrollY = y;
	}
	
	@Override
	public final void run() {
		mActivity.scrollView.scrollTo(0, scrollY);
	}
}
