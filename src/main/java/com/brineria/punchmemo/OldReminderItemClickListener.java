/*
 * Opens the memo picked from the old-reminder list. The clicked row comes from the adapter and is
 * then reloaded from the database by id. A locked memo goes to the password screen and an unlocked
 * one goes straight to the editor, both with the same action and a punchmemo URI holding the id. A
 * null row or a null reload shows an invalid-memo toast instead.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

final class OldReminderItemClickListener implements DialogInterface.OnClickListener {
    private OldReminderPopup popup;
    /**
     * The adapter behind the dialog's list. The which index from the click is used as a position
     * in it.
     */
    private final OldReminderAdapter adapter;
    
    OldReminderItemClickListener(OldReminderPopup owner, OldReminderAdapter adapter) {
        this.popup = owner;
        this.adapter = adapter;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent;
        
        MemoItem selected = this.adapter.getItem(which);
        
        if (selected == null) {
            Toast.makeText(popup,
                    popup.getResources().getString(R.string.common_msg_invalid_memo), Toast.LENGTH_SHORT).show();
        }
        else {
            // Locking is decided from this fresh database copy, not from the list row. A null
            // result is reported as an invalid memo.
            MemoItem refresh = popup.app.getDatabase().getMemo(selected.id, null);
            if (refresh == null) {
                Toast.makeText(popup,
                        popup.getResources().getString(R.string.common_msg_invalid_memo), Toast.LENGTH_SHORT).show();
            }
            else {
                if (refresh.isLocked == 1) { //password lock
                    intent = new Intent(popup, PasswordInputForWidgetActivity.class);
                    intent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
                    intent.setData(Uri.parse( "punchmemo://com.brineria/-1/" + refresh.id ));
                }
                else {
                    intent = new Intent(popup, MemoEditActivity.class);
                    intent.setAction("com.brineria.punchmemo.action.VIEW_WIDGET_MEMO");
                    intent.setData(Uri.parse( "punchmemo://com.brineria/-1/" + refresh.id + "/0" ));
                }
                
                popup.startActivity( intent );
            }
        }
    }
}
