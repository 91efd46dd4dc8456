/*
 * Holds only the owning popup. The dialog and the button index passed to onClick are ignored, so
 * any button this listener is attached to has the same effect.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

/**
 * The OK button closes the popup through dismissOldReminders.
 */
final class OldReminderOkListener implements DialogInterface.OnClickListener {
    private OldReminderPopup popup;
    
    OldReminderOkListener(OldReminderPopup owner) {
        this.popup = owner;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        OldReminderPopup.dismissOldReminders(popup);
    }
}
