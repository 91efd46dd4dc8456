/*
 * Cancel listener for a dialog that puts four option values back and then closes the activity. The
 * sort, display, filter and group values are captured when the listener is built. Cancelling
 * restores them as they were at that moment through the static restoreOptions, and finish runs
 * only after that restore.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/* package */
final class FirstWarningCancelListener
    implements DialogInterface.OnCancelListener
{
    /* package */ FirstWarningCancelListener(MemoSettingsAttachedActivity activity, SharedPreferences preferences, int sortOrder, int displayMode, int filterMode, int groupMode)
    {
        super();
        this.activity = activity;
        this.preferences = preferences;
        this.sortOrder = sortOrder;
        this.displayMode = displayMode;
        this.filterMode = filterMode;
        this.groupMode = groupMode;
    }

    private MemoSettingsAttachedActivity activity;

    private final SharedPreferences preferences;
    private final int sortOrder;
    private final int displayMode;
    private final int filterMode;
    private final int groupMode;

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        MemoSettingsAttachedActivity.restoreOptions(activity, preferences, sortOrder, displayMode, filterMode, groupMode);
        activity.finish();
    }
}
