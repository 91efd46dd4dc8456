/*
 * Opens the finger painting screen from a dialog choice, launching it for a result so the outcome
 * comes back to the edit activity's onActivityResult under code 8.
 */
package com.brineria.punchmemo;

import android.content.DialogInterface;
import android.content.Intent;

import com.brineria.punchmemo.fingerpaint.FingerPaint;

final class EditFingerPaintListener implements DialogInterface.OnClickListener {

    private MemoEditActivity activity;

    EditFingerPaintListener(MemoEditActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(activity, FingerPaint.class);
        // request code of the painting result
        activity.startActivityForResult(i, 8);
    }
}
