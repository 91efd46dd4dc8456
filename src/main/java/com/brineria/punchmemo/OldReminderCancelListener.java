/*
 * Cancel handler for the old-reminder dialog that runs the popup's static dismissOldReminders, so
 * cancelling ends the same way as the OK button.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class OldReminderCancelListener implements DialogInterface.OnCancelListener {
    private OldReminderPopup popup;
    
    OldReminderCancelListener(OldReminderPopup owner) {
        this.popup = owner;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        OldReminderPopup.dismissOldReminders(popup);
    }
}
