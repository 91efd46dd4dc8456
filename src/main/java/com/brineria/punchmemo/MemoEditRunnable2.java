package com.brineria.punchmemo;

/**
 * Loads the memo with the given id into the MemoEditActivity.
 */
final class MemoEditRunnable2 implements Runnable {

	private MemoEditActivity activity;
	/**
	 * The id is fixed when the runnable is built, so it loads that memo even if the activity has
	 * moved on by the time it runs.
	 */
	private final long memoId;
	
	MemoEditRunnable2(MemoEditActivity _activity, long _id) {
		activity = _activity;
		memoId = _id;
	}
	
	@Override
	public final void run() {
		MemoEditActivity.loadMemo(activity, memoId);
    }
}
