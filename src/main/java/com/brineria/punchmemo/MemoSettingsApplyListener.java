/*
 * On the confirm button, hands the stored preferences and four ints to the static restoreOptions
 * of the settings activity, then cancels the dialog and finishes the activity. The ints are fixed
 * when the listener is built, so later on-screen changes are not seen here.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class MemoSettingsApplyListener implements DialogInterface.OnClickListener {

    private MemoSettingsAttachedActivity activity;
    private final SharedPreferences preferences;
    /**
     * The four ints reach restoreOptions in the order hourOfDay, minute, repeatType, repeatValue;
     * reordering constructor arguments reorders them there.
     */
    private final int hourOfDay;
    private final int minute;
    private final int repeatType;
    private final int repeatValue;

    MemoSettingsApplyListener(MemoSettingsAttachedActivity activity, SharedPreferences preferences, int hourOfDay, int minute, int repeatType, int repeatValue) {
        super();
        this.activity = activity;
        this.preferences = preferences;
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.repeatType = repeatType;
        this.repeatValue = repeatValue;
    }

    /**
     * restoreOptions runs before the dialog is cancelled and the activity finished, so it still works
     * on a live activity
     */
    public final void onClick(DialogInterface dialog, int id) {
        MemoSettingsAttachedActivity.restoreOptions(this.activity, this.preferences, this.hourOfDay, this.minute, this.repeatType, this.repeatValue);
        dialog.cancel();
        this.activity.finish();
    }
}
