package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

final class EvernoteWarningListener2 implements DialogInterface.OnClickListener {

    private final CheckBox checkBox;
    private final boolean wasChecked;
    private final MemoItem reminder;
    private MemoEditActivity activity;

    EvernoteWarningListener2(MemoEditActivity activity, CheckBox checkBox, boolean wasChecked, MemoItem reminder) {
        super();
        this.activity = activity;
        this.checkBox = checkBox;
        this.wasChecked = wasChecked;
        this.reminder = reminder;
    }

    /**
     * the preference is written only when the checkbox differs from its state when the dialog
     * opened; the export runs either way
     */
    public final void onClick(DialogInterface dlg, int which) {
        boolean isChecked = this.checkBox.isChecked();
        if (this.wasChecked != isChecked) {
            SharedPreferences.Editor editor = this.activity.preferences.edit();
            editor.putBoolean("not_show_evernote_warning", isChecked);
            // commit() writes synchronously, so the value is stored before the export runs
            editor.commit();
        }
        this.activity.exportToEvernote(this.reminder);
    }
}
