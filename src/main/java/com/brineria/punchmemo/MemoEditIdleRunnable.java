/*
 * Runnable whose run method is empty, so posting or calling it has no effect.
 */
package com.brineria.punchmemo;

final class MemoEditIdleRunnable implements java.lang.Runnable {

    private MemoEditActivity activity;

    MemoEditIdleRunnable(MemoEditActivity activity) {
        super();
        this.activity = activity;
    }

    public final void run() {
    }
}
