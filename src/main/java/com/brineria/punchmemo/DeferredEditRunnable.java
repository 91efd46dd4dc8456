/*
 * When posted and run, calls MemoEditActivity.runDeferredEdit on the activity it was built with.
 */
package com.brineria.punchmemo;

final class DeferredEditRunnable implements Runnable {

	private MemoEditActivity mActivity;
	
	DeferredEditRunnable( MemoEditActivity activity ) {
		mActivity = activity;
	}
	
	@Override
	public final void run() {
		MemoEditActivity.runDeferredEdit(mActivity);
	}
}
