package com.brineria.punchmemo;

final class MemoEditDeferredRunnable implements java.lang.Runnable {

    private final long memoId;
    private MemoEditActivity activity;

    /**
     * captures the memo id now, so loadMemo gets it whenever run() is called
     */
    MemoEditDeferredRunnable(MemoEditActivity activity, long memoId) {
        super();
        this.activity = activity;
        this.memoId = memoId;
    }

    public final void run() {
        MemoEditActivity.loadMemo(this.activity, this.memoId);
    }
}
