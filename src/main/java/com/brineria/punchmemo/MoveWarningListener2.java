package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

final class MoveWarningListener2 implements DialogInterface.OnClickListener {

    private final CheckBox checkBox;
    private final boolean wasChecked;
    private final MemoItem reminder;
    private MemoEditActivity activity;

    MoveWarningListener2(MemoEditActivity activity, CheckBox checkBox, boolean wasChecked, MemoItem reminder) {
        super();
        this.activity = activity;
        this.checkBox = checkBox;
        this.wasChecked = wasChecked;
        this.reminder = reminder;
    }

    /**
     * the preference is written only when the checkbox differs from its state when the dialog
     * opened; the move runs either way
     */
    public final void onClick(DialogInterface dlg, int which) {
        boolean isChecked = this.checkBox.isChecked();
        if (this.wasChecked != isChecked) {
            SharedPreferences.Editor editor = this.activity.preferences.edit();
            editor.putBoolean("not_show_move_warning", isChecked);
            // commit() writes synchronously, so the value is stored before the move runs
            editor.commit();
        }
        this.activity.moveMemo(this.reminder);
    }
}
