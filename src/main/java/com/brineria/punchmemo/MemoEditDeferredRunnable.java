package com.brineria.punchmemo;

final class MemoEditDeferredRunnable implements java.lang.Runnable {

    private final long memoId;
    private MemoEditActivity activity;

    /**
     * captures the memo id now, so access$6400 gets it whenever run() is called
     */
    MemoEditDeferredRunnable(MemoEditActivity activity, long memoId) {
        super();
        this.activity = activity;
        this.memoId = memoId;
    }

    public final void run() {
        MemoEditActivity.access$6400(this.activity, this.memoId);
    }
}
