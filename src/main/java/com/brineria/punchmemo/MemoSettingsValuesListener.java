/*
 * On click, copies four ints captured at construction into the activity's option fields and
 * finishes the activity. The mapping is positional: hourOfDay goes to attachFileOption, minute to
 * quickAttachOption, repeatType to volumeUpOption and repeatValue to volumeDownOption.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class MemoSettingsValuesListener implements DialogInterface.OnClickListener {

    private MemoSettingsAttachedActivity activity;
    private final int hourOfDay;
    private final int minute;
    private final int repeatType;
    private final int repeatValue;

    MemoSettingsValuesListener(MemoSettingsAttachedActivity activity, int hourOfDay, int minute, int repeatType, int repeatValue) {
        super();
        this.activity = activity;
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.repeatType = repeatType;
        this.repeatValue = repeatValue;
    }

    public final void onClick(DialogInterface dialog, int id) {
        this.activity.attachFileOption = this.hourOfDay;
        this.activity.quickAttachOption = this.minute;
        this.activity.volumeUpOption = this.repeatType;
        this.activity.volumeDownOption = this.repeatValue;
        this.activity.finish();
    }
}
