/*
 * When run, restores the editor state for whichever memo the activity holds at that moment, looked
 * up by its id.
 */
package com.brineria.punchmemo;

final class RestoreStateRunnable implements Runnable {

	private MemoEditActivity mActivity;
	
	RestoreStateRunnable( MemoEditActivity activity ) {
		mActivity = activity;
	}
	
	@Override
	public final void run() {
		MemoEditActivity.restoreEditorState(mActivity, mActivity.memo.id);
	}
}
