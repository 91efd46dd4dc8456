/*
 * Dialog button listener that cancels its own dialog, which also runs any cancel listener set on
 * that dialog.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

final class DialogCancelListener4 implements DialogInterface.OnClickListener
{
    DialogCancelListener4()
    {
        super();
    }
    
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
