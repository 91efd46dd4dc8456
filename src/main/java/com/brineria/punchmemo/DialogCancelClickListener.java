/*
 * Button handler that calls cancel rather than dismiss on its dialog, so any cancel listener set
 * on that dialog also runs.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;

/* package */
final class DialogCancelClickListener
    implements DialogInterface.OnClickListener
{
    /* package */ DialogCancelClickListener(BackgroundPickerDialog p)
    {
        picker = p;
    }

    private BackgroundPickerDialog picker;

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
