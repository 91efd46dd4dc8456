/*
 * Runnable that, when run, calls runPendingAction on the activity given at construction.
 */
package com.brineria.punchmemo;

final class MemoEditRunnable implements Runnable
{
    private MemoEditActivity activity;

    MemoEditRunnable(MemoEditActivity activity) {
        this.activity = activity;
    }

    public void run()
    {
        activity.runPendingAction();
    }
}
