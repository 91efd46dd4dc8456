/*
 * Button handler that only raises dialogCancelled on the owning ImportTask's activity; whatever
 * polls that flag decides when to stop.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

/* package */
final class ConfirmClickListener3
    implements DialogInterface.OnClickListener
{
    /* package */ ConfirmClickListener3(ImportTask o)
    {
        owner = o;
    }

    private ImportTask owner;

    @Override
    public final void onClick(DialogInterface dialog, int id)
    {
        owner.activity.dialogCancelled = true;
    }
}
