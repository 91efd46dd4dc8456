/*
 * Runnable with an empty run method; running it changes no state of the edit activity.
 */
package com.brineria.punchmemo;

final class MemoEditNoopRunnable implements java.lang.Runnable {

    private MemoEditActivity activity;

    MemoEditNoopRunnable(MemoEditActivity activity) {
        super();
        this.activity = activity;
    }

    public final void run() {
    }
}
