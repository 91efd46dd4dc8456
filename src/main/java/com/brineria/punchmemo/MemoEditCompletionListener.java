/*
 * Callback that, when executed, runs the activity's completion in two steps: prepareCompletion
 * first, then finishCompletion, on the stored activity.
 */
package com.brineria.punchmemo;

final class MemoEditCompletionListener implements ActionCallback
{
    private MemoEditActivity activity;

    MemoEditCompletionListener(MemoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute()
    {
        MemoEditActivity.prepareCompletion(activity);
        MemoEditActivity.finishCompletion(activity);
    }
};
